package com.torridor.rtp.util;

import com.torridor.rtp.DonutRTP;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Sends the messages of config.yml. They are read at send time, so /rtp reload takes effect.
 */
public class MessageUtil {

    private final DonutRTP plugin;

    public MessageUtil(DonutRTP plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends messages.<key> behind messages.prefix. Placeholders come as name/value pairs, so
     * ("x", "10") fills {x} with 10.
     */
    public void send(CommandSender sender, String key, String... placeholders) {
        String text = plugin.getConfig().getString("messages." + key);
        if (text == null) return;
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            text = text.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        sender.sendMessage(color(plugin.getConfig().getString("messages.prefix", "") + text));
    }

    /** Translates & colour codes, such as &a for green. */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}

/*
 * Handles /rtp in three forms: a reload subcommand, opening the menu when given no arguments or
 * gui, and otherwise a direct teleport whose player, world and optional radius come from the
 * arguments. The radius flag is parsed and cut out first. The remaining tokens are then read as
 * world and player in either order, and permission and sender checks follow. The request ends in
 * RTPExecutor.execute, with nulls wherever nothing was given. Tab completion offers players,
 * worlds and the flag for the same grammar.
 */
package com.torridor.rtp.commands;

import com.torridor.rtp.DonutRTP;
import com.torridor.rtp.util.MessageUtil;
import com.torridor.rtp.util.RTPExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;

public class RTPCommand implements CommandExecutor, TabCompleter {

    private final DonutRTP plugin;

    public RTPCommand(DonutRTP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessageUtil msg = plugin.getMessageUtil();

        // Reload is checked before donutrtp.use, so it needs only donutrtp.reload.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("donutrtp.reload")) {
                msg.send(sender, "no-permission");
                return true;
            }
            plugin.reload();
            msg.send(sender, "reload-success");
            return true;
        }

        if (!sender.hasPermission("donutrtp.use")) {
            msg.send(sender, "no-permission");
            return true;
        }
        if (args.length == 0) {
            if (sender instanceof Player player) {
                plugin.getGUIManager().openGUI(player);
                return true;
            }
            sender.sendMessage("Only players can open the GUI.");
            return true;
        }

        if (args[0].equalsIgnoreCase("gui")) {
            if (sender instanceof Player player) {
                plugin.getGUIManager().openGUI(player);
                return true;
            }
            sender.sendMessage("Only players can open the GUI.");
            return true;
        }

        // A mutable copy, since the flag and its value are removed in place below.
        List<String> argList = new ArrayList<>(List.of(args));

        Integer customMin = null;
        Integer customMax = null;

        // Examples: -radius 500 gives min 0 and max 500, and -radius 1000-5000 gives 1000 and
        // 5000. A later flag overrides an earlier one. A value like 100- or 5-x fails parsing and
        // ends the command with invalid-radius.
        for (int i = 0; i < argList.size(); i++) {
            if (argList.get(i).equalsIgnoreCase("-radius") && i + 1 < argList.size()) {
                String val = argList.get(i + 1);
                try {
                    if (val.contains("-")) {
                        String[] parts = val.split("-", -1);
                        customMin = Integer.parseInt(parts[0]);
                        customMax = Integer.parseInt(parts[1]);
                    } else {
                        customMax = Integer.parseInt(val);
                        customMin = 0;
                    }
                } catch (NumberFormatException e) {
                    msg.send(sender, "invalid-radius");
                    return true;
                }
                // The value is removed before the flag so that index i still points at the flag.
                // The i-- makes the loop look again at the token that moved into position i.
                argList.remove(i + 1);
                argList.remove(i);
                i--;
            }
        }

        Player target = null;
        World world = null;

        // The first token is tried as a world before a player, so a world sharing a player's name
        // wins. If a world comes first, an optional player may follow. If a player comes first, an
        // optional second token must be a world. Tokens past the second are ignored, so both rtp
        // <player> <world> and rtp <world> <player> reach the same target and world.
        if (!argList.isEmpty()) {
            String first = argList.get(0);
            World maybeWorld = Bukkit.getWorld(first);

            if (maybeWorld != null) {
                world = maybeWorld;
                if (argList.size() > 1) {
                    target = resolvePlayer(sender, msg, argList.get(1));
                    if (target == null) return true;
                }
            } else {
                target = resolvePlayer(sender, msg, first);
                if (target == null) return true;
                if (argList.size() > 1) {
                    World secondWorld = Bukkit.getWorld(argList.get(1));
                    if (secondWorld == null) {
                        msg.send(sender, "invalid-world");
                        return true;
                    }
                    world = secondWorld;
                }
            }
        }

        // With no player named, the sender is the target, which console cannot be. Naming anyone
        // other than the sender requires donutrtp.others.
        if (target == null) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("Console must specify a player.");
                return true;
            }
            target = (Player) sender;
        } else if (target != sender && !sender.hasPermission("donutrtp.others")) {
            msg.send(sender, "no-permission");
            return true;
        }

        // Without a world token, the teleport happens in the target's current world.
        if (world == null) {
            world = target.getWorld();
        }

        RTPExecutor.execute(plugin, target, world, customMin, customMax);
        return true;
    }

    /**
     * Matches the exact online name and reports player-not-found itself, so callers just stop on
     * null.
     */
    private Player resolvePlayer(CommandSender sender, MessageUtil msg, String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) {
            msg.send(sender, "player-not-found");
            return null;
        }
        return player;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();

        // The first argument can be a player, a world, reload (only if permitted) or the flag.
        if (args.length == 1) {
            options.addAll(Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .collect(Collectors.toList()));
            options.addAll(Bukkit.getWorlds().stream()
                    .map(WorldInfo::getName)
                    .collect(Collectors.toList()));
            if (sender.hasPermission("donutrtp.reload")) {
                options.add("reload");
            }
            options.add("-radius");
        } else if (args.length >= 2) {
            String last = args[args.length - 1];

            // Right after the flag, sample values in the two accepted forms are offered.
            if (args[args.length - 2].equalsIgnoreCase("-radius")) {
                options.add("100");
                options.add("1000-5000");
            } else {
                options.addAll(Bukkit.getWorlds().stream()
                        .map(WorldInfo::getName)
                        .collect(Collectors.toList()));
                options.add("-radius");
            }
        }

        // Suggestions are filtered case-insensitively by the prefix typed so far.
        String current = args.length > 0 ? args[args.length - 1].toLowerCase() : "";
        return options.stream()
                .filter(o -> o.toLowerCase().startsWith(current))
                .collect(Collectors.toList());
    }
}

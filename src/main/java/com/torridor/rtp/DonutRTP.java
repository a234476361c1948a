/*
 * Plugin entry point that wires the plugin together: on enable it detects Folia, loads config.yml
 * and gui.yml, builds the shared helpers, binds the rtp command and registers the warmup and menu
 * listeners. The helpers and the gui.yml configuration live here, and the rest of the code reaches
 * them through this object or getInstance(). reload() re-reads both files and asks the cooldown
 * helper to refresh. onDisable() cancels pending warmups.
 */
package com.torridor.rtp;

import com.torridor.rtp.commands.RTPCommand;
import com.torridor.rtp.gui.GUIListener;
import com.torridor.rtp.gui.GUIManager;
import com.torridor.rtp.listeners.WarmupListeners;
import com.torridor.rtp.managers.CooldownManager;
import com.torridor.rtp.managers.WarmupManager;
import com.torridor.rtp.util.LocationFinder;
import com.torridor.rtp.util.MessageUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class DonutRTP extends JavaPlugin {

    private static DonutRTP instance;
    private CooldownManager cooldownManager;
    private WarmupManager warmupManager;
    private LocationFinder locationFinder;
    private MessageUtil messageUtil;
    private GUIManager guiManager;
    private FileConfiguration guiConfig;
    private File guiConfigFile;
    private boolean folia = false;

    @Override
    public void onEnable() {
        // Set before anything else so getInstance() already returns this plugin while the helpers
        // below are constructed.
        instance = this;

        // Folia is detected by the presence of its regionized server class
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            folia = true;
        } catch (ClassNotFoundException e) {
            folia = false;
        }

        // Both files are loaded before the helpers are built, so getConfig() and getGuiConfig()
        // already hold values when the first helper is created.
        saveDefaultConfig();
        loadGuiConfig();

        this.messageUtil = new MessageUtil(this);
        this.cooldownManager = new CooldownManager(this);
        this.warmupManager = new WarmupManager(this);
        this.locationFinder = new LocationFinder(this);
        this.guiManager = new GUIManager(this);

        // getCommand returns null when plugin.yml does not declare rtp, and in that case the
        // command is simply left unbound.
        PluginCommand cmd = getCommand("rtp");
        if (cmd != null) {
            RTPCommand rtpCommand = new RTPCommand(this);
            cmd.setExecutor(rtpCommand);
            cmd.setTabCompleter(rtpCommand);
        }

        getServer().getPluginManager().registerEvents(new WarmupListeners(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);

        getLogger().info("DonutRTP enabled! Folia mode: " + folia);
    }

    @Override
    public void onDisable() {
        // Null when enabling stopped before the manager was created.
        if (warmupManager != null) warmupManager.cancelAll();
        getLogger().info("DonutRTP disabled.");
    }

    public void reload() {
        reloadConfig();
        loadGuiConfig();
        cooldownManager.reload();
    }

    private void loadGuiConfig() {
        // The copy in the data folder is written from the jar only when it is absent, so a
        // server's edits survive restarts. The jar copy is then attached as defaults. An
        // IOException from the jar stream is dropped, which leaves the file's own values in use.
        guiConfigFile = new File(getDataFolder(), "gui.yml");
        if (!guiConfigFile.exists()) saveResource("gui.yml", false);
        guiConfig = YamlConfiguration.loadConfiguration(guiConfigFile);

        try (InputStream defStream = getResource("gui.yml")) {
            if (defStream != null) {
                YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(
                        new InputStreamReader(defStream, StandardCharsets.UTF_8));
                guiConfig.setDefaults(defConfig);
            }
        } catch (IOException ignored) {}
    }

    public FileConfiguration getGuiConfig() { return guiConfig; }
    public GUIManager getGUIManager() { return guiManager; }
    public static DonutRTP getInstance() { return instance; }
    public boolean isFolia() { return folia; }
    public CooldownManager getCooldownManager() { return cooldownManager; }
    public WarmupManager getWarmupManager() { return warmupManager; }
    public LocationFinder getLocationFinder() { return locationFinder; }
    public MessageUtil getMessageUtil() { return messageUtil; }
}

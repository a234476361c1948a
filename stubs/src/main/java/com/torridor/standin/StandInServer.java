// Stand-in for a Paper server: it does the host's part for one plug-in, and no more.
package com.torridor.standin;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Three flat worlds, the players who join, the plug-in's commands, listeners and tasks. Time
 * passes only through tick(), one twentieth of a second each.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, GlobalRegionScheduler, ItemFactory {

    final Consumer<String> out;
    private final File workFolder;
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private JavaPlugin plugin;

    public StandInServer(File workFolder, Consumer<String> out) {
        this.workFolder = workFolder;
        this.out = out;
        for (StandInWorld world : List.of(
                new StandInWorld("world", -64, 320, y -> y == -64 ? Material.BEDROCK
                        : y < 60 ? Material.STONE : y < 63 ? Material.DIRT : y == 63 ? Material.GRASS_BLOCK : Material.AIR),
                // An open cave between a floor at 40 and a bedrock roof at 127.
                new StandInWorld("world_nether", 0, 256, y -> y == 0 || y == 127 ? Material.BEDROCK
                        : y <= 40 ? Material.NETHERRACK : Material.AIR),
                new StandInWorld("world_the_end", 0, 256, y -> y <= 60 ? Material.END_STONE : Material.AIR))) {
            worlds.put(world.getName(), world);
        }
        Bukkit.setServer(this);
    }

    /** Loads the plug-in from its jar or class folder: plugin.yml, main class, then onEnable. */
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        // Permission names hold dots, so plugin.yml is read as plain maps, not by dotted paths.
        section(description, "commands").keySet().forEach(name -> commands.put(name.toString(), new PluginCommand()));
        section(description, "permissions").forEach((name, permission) ->
                permissionDefaults.put(name.toString(), String.valueOf(((Map<?, ?>) permission).get("default"))));
        String name = description.get("name").toString();
        plugin = (JavaPlugin) Class.forName(description.get("main").toString(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(workFolder, "plugins/" + name), commands);
        plugin.onEnable();
    }

    private static Map<?, ?> section(Map<?, ?> map, String key) {
        return map.get(key) instanceof Map<?, ?> section ? section : Map.of();
    }

    /**
     * Only onDisable runs here; Bukkit's plug-in disable also cancels the plug-in's tasks and
     * unregisters its listeners, so tasks left here keep running on later ticks.
     */
    public void stop() {
        plugin.onDisable();
    }

    /** Lets one tick pass, running in order every task that has come due. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.run().run());
    }

    BukkitTask schedule(Runnable run, long delay) {
        Task task = new Task(currentTick + Math.max(1, delay), run);
        tasks.add(task);
        return task;
    }

    /**
     * No PlayerJoinEvent is called, unlike Bukkit, so join listeners never hear of these players.
     */
    public StandInPlayer join(String name, boolean op) {
        StandInPlayer player = new StandInPlayer(this, name, op, worlds.get("world").spawn());
        players.put(name.toLowerCase(Locale.ROOT), player);
        return player;
    }

    public void quit(StandInPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    boolean isOnline(Player player) {
        return players.containsValue(player);
    }

    /** Unknown permissions are for operators, as on a Paper server. */
    boolean hasPermission(String permission, boolean op) {
        // Bukkit also accepts other spellings of the non-op default, such as notop or !op, which
        // fall to the op case here.
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** Runs a command line, such as "rtp world Steve", as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = command(sender, words[0]);
        if (command != null) command.getExecutor().onCommand(sender, command, words[0], rest(words));
    }

    /** The completions for the last word of a command line; a trailing space starts a new word. */
    public List<String> complete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = command(sender, words[0]);
        return command == null ? List.of() : command.getTabCompleter().onTabComplete(sender, command, words[0], rest(words));
    }

    private PluginCommand command(CommandSender sender, String label) {
        PluginCommand command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null) sender.sendMessage("Unknown command: " + label);
        return command;
    }

    private static String[] rest(String[] words) {
        return List.of(words).subList(1, words.length).toArray(new String[0]);
    }

    @Override
    public World getWorld(String name) { return worlds.get(name.toLowerCase(Locale.ROOT)); }

    @Override
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    @Override
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : () -> name;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is taken here, where Bukkit's createInventory rejects sizes that are not a
        // multiple of 9 from 9 to 54.
        return new StandInInventory(owner, new ItemStack[size], title);
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        return material == Material.PLAYER_HEAD ? new Skull() : new Meta();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(method, listener));
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order with EventPriority and ignoreCancelled disregarded,
        // and a handler's exception is rethrown and stops the rest, where Bukkit sorts by
        // priority, logs the failure and goes on.
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (!handler.getKey().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getKey().invoke(handler.getValue(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(task, 1); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(task, delay); }

    @Override
    public void execute(Plugin plugin, Runnable run) { schedule(run, 1); }

    @Override
    public ItemFactory getItemFactory() { return this; }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() { return this; }

    /** One thread runs every region here. */
    @Override
    public RegionScheduler getRegionScheduler() {
        // The world and chunk are ignored and the task runs on the next tick, where Folia runs it
        // on the thread of the region that owns the chunk.
        return (plugin, world, chunkX, chunkZ, run) -> execute(plugin, run);
    }

    private record Task(long due, Runnable run) implements BukkitTask {}

    record StandInInventory(InventoryHolder getHolder, ItemStack[] items, String title) implements Inventory {
        @Override
        public int getSize() { return items.length; }

        @Override
        public ItemStack getItem(int index) { return items[index]; }

        @Override
        public void setItem(int index, ItemStack item) { items[index] = item; }
    }

    static class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore = List.of();

        @Override
        public String getDisplayName() { return displayName; }

        @Override
        public void setDisplayName(String name) { displayName = name; }

        @Override
        public List<String> getLore() { return lore; }

        @Override
        public void setLore(List<String> lore) { this.lore = lore; }
    }

    static class Skull extends Meta implements SkullMeta {
        private OfflinePlayer owner;

        @Override
        public OfflinePlayer getOwningPlayer() { return owner; }

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}

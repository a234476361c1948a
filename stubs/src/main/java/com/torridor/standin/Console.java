// Stand-in for a Paper server: it does the host's part for one plug-in, and no more.
package com.torridor.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * The server's console: it takes one line at a time and prints what comes back, as
 * "[Steve] text" or "[console] text".
 */
public class Console implements CommandSender {

    private final StandInServer server;
    private final boolean realTime;

    public Console(StandInServer server, boolean realTime) {
        this.server = server;
        this.realTime = realTime;
    }

    /** Usage: java -jar paper-standin.jar <plug-in jar>, then console lines on standard input. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar paper-standin.jar <plug-in jar>");
            System.exit(2);
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("."), System.out::println);
        server.load(new File(args[0]));
        Console console = new Console(server, true);

        // Lines are read on their own thread so that ticks go on while nobody types.
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(Optional.of(line));
            } catch (Exception ignored) {
                // The end of the input, as below.
            }
            lines.add(Optional.empty());
        });
        reader.setDaemon(true);
        reader.start();
        // Ticks advance only while 50 ms pass with no line waiting, so a burst of input holds time
        // still, where a Paper server ticks twenty times a second regardless.
        while (true) {
            Optional<String> line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick();
            } else if (line.isEmpty() || line.get().strip().equals("stop")) {
                break;
            } else {
                console.handle(line.get());
            }
        }
        server.stop();
    }

    /** Carries out one console line; a wrong line prints a short error and changes nothing. */
    public void handle(String line) {
        String[] words = line.stripLeading().split(" ", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> server.join(words[1], words.length > 2 && words[2].strip().equals("op"));
                case "as" -> server.dispatch(player(words[1]), words[2].strip());
                case "tab" -> print("[tab] " + String.join(", ", server.complete(player(words[1]), words[2])));
                case "click" -> player(words[1]).click(Integer.parseInt(words[2].strip()));
                case "move" -> {
                    StandInPlayer player = player(words[1]);
                    String[] xyz = words[2].strip().split("\\s+");
                    player.move(new Location(player.getWorld(), Double.parseDouble(xyz[0]),
                            Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
                }
                case "damage" -> server.callEvent(new EntityDamageEvent(player(words[1])));
                case "quit" -> server.quit(player(words[1]));
                case "where" -> {
                    Location at = player(words[1]).getLocation();
                    print("[where] " + words[1] + " " + at.getWorld().getName() + " "
                            + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
                }
                case "wait" -> {
                    for (int i = Integer.parseInt(words[1].strip()); i > 0; i--) {
                        server.tick();
                        if (realTime) Thread.sleep(50);
                    }
                }
                default -> server.dispatch(this, line.strip());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            print("error: " + words[0] + " needs more words");
        } catch (NumberFormatException e) {
            print("error: not a number: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            print("error: " + e.getMessage());
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = (StandInPlayer) server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name);
        return player;
    }

    private void print(String text) {
        server.out.accept(text);
    }

    @Override
    public void sendMessage(String message) { print("[console] " + ChatColor.stripColor(message)); }

    @Override
    public boolean hasPermission(String name) { return true; }

    @Override
    public String getName() { return "CONSOLE"; }
}

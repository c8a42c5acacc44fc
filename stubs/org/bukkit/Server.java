// Stand-in for the server's API, not the server: holds worlds, players, plugin.yml's commands and the
// scheduled tasks, loads the plug-in as a server does, and runs a console on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final CommandSender console = System.out::println;
    private JavaPlugin plugin;

    /** Creates the named worlds, each at time 0, difficulty NORMAL and PvP on; plug-ins get their folder under folder/plugins. */
    public Server(File folder, String... worldNames) {
        this.folder = folder;
        for (String name : worldNames) {
            worlds.put(name, new World(name));
        }
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it. */
    public void load() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = description.get("name").toString();
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        for (Object command : declared.keySet()) {
            commands.put(command.toString(), new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), Logger.getLogger(name));
        plugin.onEnable();
    }

    public void stop() {
        // Only calls onDisable, so tasks stay scheduled unless the plug-in cancels them; Bukkit
        // cancels a disabled plug-in's tasks itself.
        plugin.onDisable();
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    /** One server tick: every world's time advances by one, then the tasks that are due run. */
    public void tick() {
        for (World world : worlds.values()) {
            world.setTime(world.getTime() + 1);
        }
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            task.tick();
        }
        tasks.removeIf(BukkitRunnable::isCancelled);
    }

    /** Runs one console line; returns false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    World world = worlds.get(words[2]);
                    world.getPlayers().add(new Player(words[1], List.of(Arrays.copyOfRange(words, 3, words.length)), world));
                }
                case "time" -> {
                    if (!words[1].equals("set")) {
                        throw new IllegalArgumentException("usage: time set <ticks> [world]");
                    }
                    for (World world : words.length > 3 ? List.of(worlds.get(words[3])) : worlds.values()) {
                        world.setTime(Long.parseLong(words[2]));
                    }
                }
                case "tick" -> {
                    for (long i = Long.parseLong(words[1]); i > 0; i--) {
                        tick();
                    }
                }
                case "worlds" -> worlds.values().forEach(world -> System.out.println(world.getName() + " time="
                        + world.getTime() + " difficulty=" + world.getDifficulty() + " pvp=" + world.getPVP()));
                case "stop" -> {
                    stop();
                    return false;
                }
                default -> {
                    PluginCommand command = commands.get(words[0]);
                    if (command == null) {
                        System.out.println("Unknown command '" + words[0] + "'. Try join, time set, tick, worlds, stop or "
                                + String.join(", ", commands.keySet()) + ".");
                    } else {
                        command.execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
                    }
                }
            }
        } catch (RuntimeException exception) {
            System.out.println("Could not run '" + line + "': " + exception);
        }
        return true;
    }

    /** Console start: the arguments name the worlds; lines are read from standard input until stop or its end. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("."), args);
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (!server.handle(line)) {
                return;
            }
        }
        server.stop();
    }
}

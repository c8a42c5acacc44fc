package me.dorvoria.timescheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TimeScheduler extends JavaPlugin {

    private static TimeScheduler plugin;
    public String pluginPrefix;

    public static TimeScheduler getPlugin() {
        return plugin;
    }

    public String getPluginPrefix() {
        return pluginPrefix;
    }

    /**
     * Tracks every scheduler created from the config.
     * Keeping references here lets reloads stop old tasks before starting new ones.
     */
    private final List<BukkitRunnable> bukkitRunnables = new ArrayList<>();

    /**
     * Bukkit calls this method when the plugin is enabled.
     * The plugin starts by creating the main config if needed and then builds all world tasks.
     */
    @Override
    public void onEnable() {
        // Set first, because WorldScheduler reads the static instance when it announces a change.
        plugin = this;
        pluginPrefix = "&b&l[&f&lTime&7&lScheduler&b&l]";

        // Writes the bundled config only if none exists; the reload then makes getConfig reflect
        // the file on disk.
        saveDefaultConfig();
        reloadConfig();

        Objects.requireNonNull(getServer().getPluginCommand("ts")).setExecutor(new Commands());

        // Runs after the command is registered, so a setup failure cannot leave the command
        // without an executor.
        setup();
    }

    /**
     * Bukkit calls this method when the plugin is disabled.
     * All running tasks are cancelled before the plugin reference is cleared.
     */
    @Override
    public void onDisable() {
        cancelSchedulers();
        // Cleared after cancelling, so no task still running can see a null plugin.
        plugin = null;
    }

    /**
     * Single entry point that stops existing schedulers, reloads them from the config
     * and starts them again.
     */
    public void setup() {
        // Cancelling first matters on reload; otherwise old and new tasks would both tick and
        // announce twice.
        cancelSchedulers();
        loadSchedulersFromConfig();
        startSchedulers();
    }

    /**
     * Cancels all currently running schedulers and clears the tracked list.
     * This method is the single place responsible for removing existing scheduler tasks before a reload.
     */
    private void cancelSchedulers() {
        for (BukkitRunnable bukkitRunnable : bukkitRunnables) {
            if (bukkitRunnable != null && !bukkitRunnable.isCancelled()) {
                bukkitRunnable.cancel();
            }
        }

        // Cleared even for tasks already cancelled, so the list only ever holds tasks from the
        // latest load.
        bukkitRunnables.clear();
    }

    /**
     * Reads the `Worlds` section from the config and creates one scheduler per configured world.
     * Keeping this part separate makes the setup process easier to follow.
     */
    private void loadSchedulersFromConfig() {
        // Worlds is a list of maps; each map may hold several world names, and each one becomes
        // its own scheduler.
        for (Map<?, ?> worldEntry : getConfig().getMapList("Worlds")) {
            for (Map.Entry<?, ?> entry : worldEntry.entrySet()) {
                loadWorldScheduler(entry);
            }
        }
    }

    /**
     * Loads one world entry from the config and builds its scheduler.
     * When the world does not exist or the config is invalid, the error is logged and the world is skipped.
     *
     * @param entry world entry loaded from `config.yml`
     */
    private void loadWorldScheduler(Map.Entry<?, ?> entry) {
        // Entries are skipped one at a time, so one bad world never stops the others from loading.
        String worldName = entry.getKey().toString();
        World world = Bukkit.getWorld(worldName);

        if (world == null) {
            getLogger().warning("World " + worldName + " not found.");
            return;
        }
        // A world key with a scalar or empty value lands here rather than in the try block.
        if (!(entry.getValue() instanceof Map<?, ?> worldConfig)) {
            getLogger().warning("Invalid configuration for world " + worldName + ".");
            return;
        }

        // Both tempos must parse before the runnable is tracked, so a world never runs with only
        // one period.
        try {
            WorldManager worldManager = new WorldManager(world);
            worldManager.getTempos().add(createTempo(worldConfig, "Morning", Tempo.Name.MORNING));
            worldManager.getTempos().add(createTempo(worldConfig, "Night", Tempo.Name.NIGHT));

            bukkitRunnables.add(new WorldScheduler().schedule(worldManager));
        } catch (IllegalArgumentException exception) {
            getLogger().warning("Invalid configuration for world " + worldName + ": " + exception.getMessage());
        }
    }

    /**
     * Creates one tempo object from a section such as `Morning` or `Night`.
     * The section is parsed into a simple model so the scheduler can apply values later.
     *
     * @param worldConfig config section for a single world
     * @param configKey key name for the tempo inside the config
     * @param tempoName enum value for the tempo
     * @return parsed tempo data
     */
    private Tempo createTempo(Map<?, ?> worldConfig, String configKey, Tempo.Name tempoName) {
        Map<?, ?> tempoConfig = getRequiredMap(worldConfig, configKey);
        Tempo tempo = new Tempo(tempoName);

        tempo.setDifficulty(readDifficulty(tempoConfig));
        tempo.setPvp(readBoolean(tempoConfig));
        tempo.setSound(readSound(tempoConfig));
        tempo.setAnnouncingMessage(readString(tempoConfig, "AnnouncingMessage"));

        return tempo;
    }

    /**
     * Starts all prepared schedulers so they begin checking the world time right away.
     */
    private void startSchedulers() {
        for (BukkitRunnable bukkitRunnable : bukkitRunnables) {
            // No initial delay, then every 20 ticks, which is about one second at 20 ticks per
            // second.
            bukkitRunnable.runTaskTimer(this, 0L, 20L);
        }
    }

    /**
     * Requires a nested map from the config and fails with a helpful exception when the section is missing or invalid.
     *
     * @param map parent config section
     * @param key nested section key
     * @return nested config section
     */
    private Map<?, ?> getRequiredMap(Map<?, ?> map, String key) {
        Object value = map.get(key);

        if (value instanceof Map<?, ?> result) {
            return result;
        }

        throw new IllegalArgumentException("Missing or invalid section '" + key + "'");
    }

    /**
     * Reads a required string value from a config section.
     * This is mainly used for values that must exist before building the tempo.
     *
     * @param map config section containing the value
     * @param key key of the required value
     * @return string value converted from the config
     */
    private String readString(Map<?, ?> map, String key) {
        Object value = map.get(key);

        if (value == null) {
            throw new IllegalArgumentException("Missing value '" + key + "'");
        }

        return value.toString();
    }

    /**
     * Reads the `PvP` value from the config and parses it as a boolean.
     * This keeps the main setup method from having to validate this field itself.
     *
     * @param map tempo config section
     * @return parsed PvP flag
     */
    private boolean readBoolean(Map<?, ?> map) {
        // Any text other than "true" (case-insensitive) gives false, so a typo silently turns PvP
        // off.
        return Boolean.parseBoolean(readString(map, "PvP"));
    }

    /**
     * Reads and validates the `Difficulty` value for a tempo section.
     * Invalid config values are turned into a clear exception so startup can stop for that world.
     *
     * @param map tempo config section
     * @return parsed difficulty enum
     */
    private Difficulty readDifficulty(Map<?, ?> map) {
        // Upper-cased with the root locale so "peaceful" maps to PEACEFUL whatever the server
        // locale is.
        String value = readString(map, "Difficulty").toUpperCase(Locale.ROOT);

        try {
            return Difficulty.valueOf(value);
        } catch (IllegalArgumentException exception) {
            // Rethrown with the bad value so the world warning names it.
            throw new IllegalArgumentException("Invalid difficulty '" + value + "'");
        }
    }

    /**
     * Reads and resolves the configured sound through the sound registry.
     * Vanilla values can be written without a namespace, while custom values should use a namespaced key.
     *
     * @param map tempo config section
     * @return resolved sound object
     */
    private Sound readSound(Map<?, ?> map) {
        String value = readString(map, "Sound");
        NamespacedKey namespacedKey = readNamespacedKey(value);

        try {
            return Registry.SOUNDS.getOrThrow(namespacedKey);
        } catch (IllegalArgumentException exception) {
            throw new IllegalArgumentException("Invalid sound '" + value + "'");
        }
    }

    /**
     * Converts a config string into a NamespacedKey.
     * Values with a namespace are read as-is while plain names are assumed to be vanilla Minecraft content.
     *
     * @param value raw config value
     * @return valid namespaced key
     */
    private NamespacedKey readNamespacedKey(String value) {
        // "block.note_block.bell" becomes minecraft:block.note_block.bell; "custom:ding" keeps its
        // namespace.
        NamespacedKey namespacedKey = value.contains(":")
                ? NamespacedKey.fromString(value)
                : NamespacedKey.minecraft(value);

        // fromString returns null for malformed text instead of throwing, so this check turns it
        // into the same exception type.
        if (namespacedKey == null) {
            throw new IllegalArgumentException("Invalid namespaced key '" + value + "'");
        }

        return namespacedKey;
    }
}

// Stand-in for the server's API, not the server: the base of a plug-in, with its data folder, logger and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private Server server;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable. */
    public void init(Server server, File dataFolder, Logger logger) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = logger;
    }

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() { return server; }

    public Logger getLogger() { return logger; }

    /** Copies the bundled config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(configFile.getParentFile().toPath());
            Files.copy(in, configFile.toPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Reads config.yml from the data folder. */
    public void reloadConfig() {
        try (Reader reader = Files.newBufferedReader(configFile.toPath())) {
            config = new FileConfiguration(new Yaml().load(reader));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Null until reloadConfig; Bukkit's getConfig loads the file on first call.
     */
    public FileConfiguration getConfig() { return config; }
}

// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;
import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {
    /**
     * Bukkit hands the plug-in its data folder through the loader; here it is read from the server
     * when the plug-in object is built, so StandInServer.load must set dataFolder first.
     */
    private final File configFile = new File(((StandInServer) Bukkit.getServer()).dataFolder, "config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            Map<String, Object> values = new HashMap<>();
            try {
                read(getClass().getResourceAsStream("/config.yml"), values);
                if (configFile.exists()) {
                    read(new FileInputStream(configFile), values);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config = new FileConfiguration(values);
        }
        return config;
    }

    private static void read(InputStream in, Map<String, Object> values) throws IOException {
        if (in != null) {
            try (InputStream stream = in) {
                Map<String, Object> read = new Yaml().load(stream);
                if (read != null) {
                    values.putAll(read);
                }
            }
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(in, configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}

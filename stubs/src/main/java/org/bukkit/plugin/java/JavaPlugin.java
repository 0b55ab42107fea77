package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.Configuration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the Bukkit server: a plugin from a jar or folder holding its plugin.yml. Not abstract,
 * so a folder with only a plugin.yml naming this class can stand for another installed plugin.
 */
public class JavaPlugin implements Plugin {
    private static URLClassLoader loading;
    private static PluginDescriptionFile loadingDescription;
    private static File loadingDataFolder;

    // Set by load() before the main class is constructed, as its constructor may use them.
    private final URLClassLoader loader = loading;
    private final PluginDescriptionFile description = loadingDescription;
    private final File dataFolder = loadingDataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private boolean enabled;

    public static synchronized JavaPlugin load(File file) throws Exception {
        loading = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        try (InputStream in = loading.findResource("plugin.yml").openStream()) {
            loadingDescription = new PluginDescriptionFile(in);
        }
        loadingDataFolder = new File(file.getParentFile(), loadingDescription.getName());
        return (JavaPlugin) loading.loadClass(loadingDescription.getMain()).getDeclaredConstructor().newInstance();
    }

    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** The data folder's config.yml, or the jar's own while that file does not exist. */
    public Configuration getConfig() {
        // Reads the file on every call; Bukkit keeps the loaded config until reloadConfig.
        File file = new File(dataFolder, "config.yml");
        try (InputStream in = file.exists() ? new FileInputStream(file) : loader.findResource("config.yml").openStream()) {
            return new Configuration(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A command named in plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        return description.contains("commands." + name) ? commands.computeIfAbsent(name, PluginCommand::new) : null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Calls onEnable or onDisable when the state changes. */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}

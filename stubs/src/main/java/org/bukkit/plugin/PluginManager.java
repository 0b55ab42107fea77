package org.bukkit.plugin;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server: loads, holds, enables and disables the plugins.
 */
public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

    /**
     * Loads every *.jar, and every folder holding a plugin.yml, in file-name order. Each plugin is
     * added as soon as it is constructed, so a later plugin's constructor sees the earlier ones.
     */
    public void loadPlugins(File directory) {
        File[] files = directory.listFiles(f -> f.getName().endsWith(".jar") || new File(f, "plugin.yml").isFile());
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            try {
                JavaPlugin plugin = JavaPlugin.load(file);
                // A second plugin with the same name replaces the first here; Bukkit refuses the
                // duplicate.
                plugins.put(plugin.getName(), plugin);
            } catch (Exception e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not load " + file, e);
            }
        }
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }
}

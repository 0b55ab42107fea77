package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.Configuration;

/**
 * Stand-in for the Bukkit server: a plugin's plugin.yml (name, version, main, commands).
 */
public class PluginDescriptionFile extends Configuration {
    /**
     * A missing name or main gives null here; Bukkit rejects such a plugin.yml.
     */
    public PluginDescriptionFile(InputStream in) {
        super(in);
    }

    public String getName() {
        return getString("name", null);
    }

    public String getVersion() {
        return getString("version", null);
    }

    public String getMain() {
        return getString("main", null);
    }
}

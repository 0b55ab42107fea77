package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit server: a loaded plugin.
 */
public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();
}

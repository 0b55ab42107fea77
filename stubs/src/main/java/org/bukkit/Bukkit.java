package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server: not a Minecraft server, only a host that loads plugins from
 * plugins/ in the folder it is started from, and passes console lines to their commands.
 */
public final class Bukkit {
    private static final CommandSender console = message -> System.out.println(message);
    private static PluginManager pluginManager = new PluginManager();

    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    /** Loads every plugin in serverFolder/plugins, then enables each. */
    public static void start(File serverFolder) {
        pluginManager = new PluginManager();
        pluginManager.loadPlugins(new File(serverFolder, "plugins"));
        for (Plugin plugin : pluginManager.getPlugins()) pluginManager.enablePlugin(plugin);
    }

    /** The first word is the label, the rest are args. False when no enabled plugin handles that label. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        for (Plugin plugin : pluginManager.getPlugins()) {
            JavaPlugin javaPlugin = (JavaPlugin) plugin;
            PluginCommand command = javaPlugin.isEnabled() ? javaPlugin.getCommand(words[0]) : null;
            if (command != null && command.getExecutor() != null) {
                // onCommand's result is dropped; real Bukkit also sends the command's usage
                // message when it returns false.
                command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                return true;
            }
        }
        return false;
    }

    public static void shutdown() {
        for (Plugin plugin : pluginManager.getPlugins()) pluginManager.disablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        start(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); )
            if (!line.isBlank() && !dispatchCommand(console, line)) console.sendMessage("Unknown command: " + line.trim());
        shutdown();
    }
}

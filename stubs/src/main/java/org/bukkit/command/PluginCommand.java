package org.bukkit.command;

/**
 * Stand-in for the Bukkit server: a command from a plugin's plugin.yml, with the executor the plugin sets.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}

package org.bukkit.command;

/**
 * Stand-in for the Bukkit server: what a plugin sets on its command to handle it.
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

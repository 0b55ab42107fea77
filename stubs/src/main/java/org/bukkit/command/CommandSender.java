package org.bukkit.command;

/**
 * Stand-in for the Bukkit server: whoever sends a command and gets its messages.
 */
public interface CommandSender {
    void sendMessage(String message);
}

package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit server: a player is a sender that is not the console.
 */
public interface Player extends CommandSender {
}

/*
 * Answers the uup command by sending the cached version report, but only to senders that are not
 * players, such as the console.
 */
package me.syn.uniupdate;

import me.syn.uniupdate.util.Verbose;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor {
    private UniUpdate p;

    CommandHandler(UniUpdate p) {
        this.p = p;
    }

    public boolean onCommand(CommandSender s, Command command, String label, String[] args) {
        // Players get no output, and returning true in every case keeps Bukkit from printing the
        // command's usage text.
        if (label.equalsIgnoreCase("uup") && !(s instanceof Player)) {
            Verbose.printVersionsFormatted(s, p.getCache());
        }

        return true;
    }
}

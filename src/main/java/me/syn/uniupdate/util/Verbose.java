/*
 * Static console and chat messaging helpers. The debug flag is static and set only by the
 * constructor from startupDebugging, so debug output stays off until a Verbose has been
 * constructed. printVersionsFormatted turns the cache into the report that the uup command shows.
 */
package me.syn.uniupdate.util;

import java.util.ArrayList;

import me.syn.uniupdate.UniUpdate;
import me.syn.uniupdate.data.UCache;
import me.syn.uniupdate.data.UListing;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Verbose {
    private static UniUpdate p;
    private static boolean debugging;
    private static final String pfx = "[UniversalUpdate] ";

    public Verbose(UniUpdate p) {
        debugging = p.getConfig().getBoolean("startupDebugging", false);
        if (debugging)
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + pfx + "UniversalUpdate launched in debug mode.");
    }

    public static void help(CommandSender s, String msg) {
        s.sendMessage(ChatColor.AQUA.toString().concat(pfx).concat(ChatColor.RESET.toString()).concat(msg));
    }

    public static void debug(String... s) {
        // Parts are joined with no separator, so debug("Querying data for ", "Foo") prints
        // "Querying data for Foo".
        if (debugging) Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW.toString().concat("[UU Debug] ").concat(String.join("", s)));
    }

    public static void printVersionsFormatted(CommandSender s, UCache cache) {
        ArrayList<UListing> outdatedPlugins = new ArrayList<>();
        // A listing counts as outdated only when its latest version was retrieved and differs, as
        // an exact string, from the running one. Running 1.2 with latest 1.3 is listed, while 1.2
        // against 1.2, or an unfetched latest, is not.
        for (UListing listing : cache.getCache().values())
            if (!listing.getcVer().equals(listing.getlVer()) && !listing.getlVer().equals(listing.notRetrieved()))
                outdatedPlugins.add(listing);

        if (outdatedPlugins.size() == 0) s.sendMessage(ChatColor.AQUA + pfx + ChatColor.GREEN + "All plugins up to date!");
        else {
            s.sendMessage(ChatColor.AQUA + pfx + ChatColor.RED + outdatedPlugins.size() + " plugins are out of date:");
            for (UListing listing : outdatedPlugins)
                s.sendMessage(ChatColor.RED + listing.getName() + "        Available: " + listing.getlVer() + ChatColor.GRAY + "    Running: " + listing.getcVer());
        }
    }

    public static void setDbg(CommandSender s) {
        // Toggles only the in-memory flag; the config is unchanged.
        debugging = !debugging;
        s.sendMessage(ChatColor.YELLOW + pfx + "Debugging set to " + debugging);
    }

    public static void noPermission(CommandSender s) {
        s.sendMessage(ChatColor.RED + pfx + "You do not have permission.");
    }
}

/*
 * Holds the version state for one subscribed plugin: the running version, read from the plugin at
 * creation, and the latest version and change text. Query threads write the latter two later, and
 * both start as the not-retrieved marker.
 */
package me.syn.uniupdate.data;

import me.syn.uniupdate.util.Verbose;

import org.bukkit.Bukkit;
import org.bukkit.configuration.Configuration;

public class UListing {
    private String name, rssID, lVer, cVer, changes;
    private static final String SUBS = "updateSubscriptions.", NOT_RETRIEVED = "";

    UListing(String name, Configuration cfg) {
        this.name = name;
        // A missing rssID key gives null, which getRssID replaces with a fallback.
        rssID = cfg.getString(SUBS.concat(this.name).concat(".rssID"), null);
        // Requires the plugin to be loaded; otherwise getPlugin returns null and this line throws.
        cVer = Bukkit.getPluginManager().getPlugin(this.name).getDescription().getVersion();
        lVer = NOT_RETRIEVED;
        changes = NOT_RETRIEVED;
        Verbose.debug("Listing for ", this.name, " created with found version ", this.cVer);
    }

    public String getRssID() {
        return rssID == null ? err() : rssID;
    }

    public String getName() {
        return name;
    }

    public String getcVer() {
        return cVer;
    }

    public String getlVer() {
        return lVer;
    }

    public void setlVer(String lVer) {
        this.lVer = lVer;
        Verbose.debug("Latest version of ", name, " set to ", lVer);
    }

    public void setChanges(String changes) {
        this.changes = changes;
        Verbose.debug("Changes for ", name, " updated.");
    }

    private String err() {
        Verbose.debug("NULL RSSID ON ", name);
        return "99999"; // fallback ID when none is configured
    }

    /**
     * Lets callers compare lVer against the marker to tell an unfetched value from a fetched one.
     */
    public String notRetrieved() {
        return NOT_RETRIEVED;
    }
}

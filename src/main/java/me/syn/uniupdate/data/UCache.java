/*
 * Holds one listing per installed plugin that has an updateSubscriptions entry in the config,
 * keyed by plugin name. The map is filled once when the cache is constructed. If both
 * updateOnStart and allowInternetAccess are true, it also queues a LATEST query per listing, and
 * the background thread then fills in each listing's latest version.
 */
package me.syn.uniupdate.data;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.syn.uniupdate.UniUpdate;
import me.syn.uniupdate.concurrent.QueryRequest;
import me.syn.uniupdate.util.Verbose;

import org.bukkit.Bukkit;
import org.bukkit.configuration.Configuration;
import org.bukkit.plugin.Plugin;

public class UCache {
    private UniUpdate p;
    private Configuration cfg;
    private ConcurrentHashMap<String, UListing> cache;

    public UCache(UniUpdate p) {
        this.p = p;
        this.cfg = p.getConfig();
        this.cache = new ConcurrentHashMap<>();
        reloadCache();
    }

    private void reloadCache() {
        Verbose.debug("Cache reloading...");
        cache.clear();
        // Iterating installed plugins rather than config keys skips subscriptions for absent
        // plugins. UListing needs this because it reads the plugin's description.
        for (String name : Arrays.stream(Bukkit.getPluginManager().getPlugins()).map(Plugin::getName).collect(Collectors.toList()))
            if (cfg.contains("updateSubscriptions.".concat(name))) cache.put(name, new UListing(name, cfg));

        // Only query on start when internet access has been permitted
        if (cfg.getBoolean("updateOnStart") && cfg.getBoolean("allowInternetAccess", false)) getAllLatest();
        Verbose.debug("Cache reloaded");
    }

    private void getAllLatest() {
        Verbose.debug("Querying all subscriptions...");
        for (UListing listing : cache.values())
            p.getQueryManager().addJob(new QueryRequest(QueryRequest.Type.LATEST, listing));
    }

    public ConcurrentHashMap<String, UListing> getCache() {
        return cache;
    }
}

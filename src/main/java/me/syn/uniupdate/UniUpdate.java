/*
 * Plugin entry point that builds the helpers, refuses to run unless the config allows internet
 * access, registers the uup command, and stops the query thread on shutdown.
 */
package me.syn.uniupdate;

import me.syn.uniupdate.concurrent.QueryManager;
import me.syn.uniupdate.data.UCache;
import me.syn.uniupdate.util.Verbose;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UniUpdate extends JavaPlugin {
    private UCache cache;
    private QueryManager net;
    private CommandHandler commandHandler;

    /**
     * Order matters here: Verbose sets the debug flag first, and the QueryManager must exist
     * before UCache, whose constructor may queue queries through getQueryManager.
     */
    public UniUpdate() {
        new Verbose(this);
        saveDefaultConfig();
        net = new QueryManager(this);
        cache = new UCache(this);
        commandHandler = new CommandHandler(this);
    }

    @Override
    public void onEnable() {
        if (!getConfig().getBoolean("allowInternetAccess", false)) {
            Bukkit.getLogger().warning("Universal Updater cannot run without permission to access the internet, please set 'allowInternetAccess' in the config to 'true'. The plugin will now shut down...");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        getCommand("uup").setExecutor(commandHandler);
    }

    @Override
    public void onDisable() {
        // shutdown lets queued queries finish but accepts no new ones.
        net.close();
    }

    public QueryManager getQueryManager() {
        return net;
    }

    UCache getCache() {
        return cache;
    }
}

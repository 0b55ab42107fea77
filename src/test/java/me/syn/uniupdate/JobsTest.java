package me.syn.uniupdate;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import me.syn.uniupdate.concurrent.QueryRequest;
import me.syn.uniupdate.data.UListing;
import me.syn.uniupdate.util.Verbose;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import spiget.SpigetServer;

/**
 * One test a job of ../shared/jobs.md: the real plugin (target/classes) started by the Bukkit stand-in in a
 * temporary server folder, querying the Spiget stand-in that serves stubs/spiget-example.json.
 */
class JobsTest {
    /**
     * Keeps the real stream so stop() can restore it after each test has redirected output.
     */
    private static final PrintStream stdout = System.out;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    @TempDir
    Path server;

    @BeforeAll
    static void startSpiget() throws IOException {
        // Port 0 lets the system pick a free port, and the chosen port is read back from the
        // server's bound address.
        int port = SpigetServer.start(0, new File("stubs/spiget-example.json")).getAddress().getPort();
        System.setProperty("uniupdate.urlBase", "http://127.0.0.1:" + port + "/v2/resources/");
    }

    @BeforeEach
    void captureConsole() {
        // Autoflush makes each println reach the buffer at once, so await() sees it.
        System.setOut(new PrintStream(console, true));
    }

    @AfterEach
    void stop() {
        // Shutting down before restoring output keeps disable-time messages in the buffer.
        // Repeating it after a test that already shut down changes nothing, because disabling a
        // disabled plugin returns early.
        Bukkit.shutdown();
        System.setOut(stdout);
    }

    /** Starts the server with this config.yml (null: none) after other plugins, given as name and version. */
    private UniUpdate start(String config, String... others) throws IOException {
        Path plugins = Files.createDirectories(server.resolve("plugins"));
        // The link's .jar name passes the plugin manager's filter. It resolves to the compiled
        // classes folder, which the class loader reads as a directory.
        Files.createSymbolicLink(plugins.resolve("UniUpdate.jar"), Path.of("target/classes").toAbsolutePath());
        // Other plugins come as name and version pairs. Each gets a folder holding only a
        // plugin.yml with the base JavaPlugin as main, so it loads as a plugin that does nothing.
        // The version is quoted so that, for example, 1.10 stays text instead of being read as the
        // number 1.1.
        for (int i = 0; i < others.length; i += 2)
            Files.writeString(Files.createDirectories(plugins.resolve(others[i])).resolve("plugin.yml"),
                    "name: " + others[i] + "\nversion: '" + others[i + 1] + "'\nmain: org.bukkit.plugin.java.JavaPlugin\n");
        // With null no file is written, so the plugin must create its default config itself.
        if (config != null) Files.writeString(Files.createDirectories(plugins.resolve("UniUpdate")).resolve("config.yml"), config);
        Bukkit.start(server.toFile());
        return (UniUpdate) Bukkit.getPluginManager().getPlugin("UniUpdate");
    }

    /**
     * Each line is waited for at most 100 × 100 ms, about 10 s. A timeout is silent and leaves the
     * following assertions to fail.
     */
    private void await(String... lines) throws InterruptedException {
        for (String line : lines)
            for (int i = 0; i < 100 && !console.toString().contains(line); i++) Thread.sleep(100);
    }

    @Test
    void firstStartWritesDefaultConfigAndDisablesPlugin() throws IOException {
        UniUpdate plugin = start(null);
        assertTrue(Files.readString(server.resolve("plugins/UniUpdate/config.yml")).contains("allowInternetAccess: false"));
        assertFalse(plugin.isEnabled());
        // Dispatch skips disabled plugins, so nothing handles uup here.
        assertFalse(Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "uup"));
    }

    @Test
    void latestVersionsOnStartAreReportedByUup() throws Exception {
        UniUpdate plugin = start("startupDebugging: true\nallowInternetAccess: true\nupdateOnStart: true\nupdateSubscriptions:\n"
                + "  Alpha: {rssID: 1}\n  Beta: {rssID: '2'}\n  Gamma: {rssID: 77}\n", "Alpha", "1.0", "Beta", "3.1", "Gamma", "1.0");
        await("Latest version of Alpha", "Latest version of Beta", "processing request for Gamma");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "uup");
        assertTrue(console.toString().contains("1 plugins are out of date:\n"));
        // ChatColor prints as the section sign and its code, so the expected text contains the
        // colour code itself.
        assertTrue(console.toString().contains("Alpha        Available: 1.10" + ChatColor.GRAY + "    Running: 1.0"));
        UListing gamma = plugin.getCache().getCache().get("Gamma");
        assertEquals(gamma.notRetrieved(), gamma.getlVer());
    }

    @Test
    void uupAnswersTheConsoleOnly() throws IOException {
        start("allowInternetAccess: true\n");
        List<String> toPlayer = new ArrayList<>();
        // Player has a single abstract method, so a method reference yields a player that records
        // its messages. The command is handled, yet nothing must be sent to it.
        assertTrue(Bukkit.dispatchCommand((Player) toPlayer::add, "uup"));
        assertEquals(List.of(), toPlayer);
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "uup");
        assertTrue(console.toString().contains("All plugins up to date!"));
    }

    @Test
    void debugModeLogsAndSetDbgFlipsIt() throws IOException {
        start("startupDebugging: true\n");
        assertTrue(console.toString().contains("UniversalUpdate launched in debug mode."));
        assertTrue(console.toString().contains("[UU Debug] Cache reloading..."));
        List<String> toSender = new ArrayList<>();
        // Debugging started as true, so this call turns it off, and the debug line below must
        // print nothing.
        Verbose.setDbg(toSender::add);
        assertTrue(toSender.get(0).endsWith("Debugging set to false"));
        console.reset();
        Verbose.debug("hidden");
        assertEquals("", console.toString());
    }

    @Test
    void changesQueryStoresTheDescription() throws Exception {
        UniUpdate plugin = start("startupDebugging: true\nallowInternetAccess: true\nupdateSubscriptions:\n  Alpha: {rssID: 1}\n", "Alpha", "1.0");
        UListing alpha = plugin.getCache().getCache().get("Alpha");
        plugin.getQueryManager().addJob(new QueryRequest(QueryRequest.Type.CHANGES, alpha));
        await("Changes for Alpha updated.");
        // The description is read through reflection from the private field.
        Field changes = UListing.class.getDeclaredField("changes");
        changes.setAccessible(true);
        assertEquals("Faster queries and a new command.", changes.get(alpha));
    }

    @Test
    void shutdownTakesNoNewQuery() throws IOException {
        UniUpdate plugin = start("allowInternetAccess: true\nupdateSubscriptions:\n  Alpha: {rssID: 1}\n", "Alpha", "1.0");
        // After disabling, the query manager is expected to refuse new jobs.
        Bukkit.shutdown();
        QueryRequest request = new QueryRequest(QueryRequest.Type.LATEST, plugin.getCache().getCache().get("Alpha"));
        assertThrows(RejectedExecutionException.class, () -> plugin.getQueryManager().addJob(request));
    }
}

/*
 * Runs query requests on one background thread, so they execute one at a time in the order added
 * and never block the server thread.
 */
package me.syn.uniupdate.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.syn.uniupdate.UniUpdate;
import me.syn.uniupdate.util.Verbose;

public class QueryManager {
    private UniUpdate p;
    private ExecutorService executor;

    public QueryManager(UniUpdate p) {
        this.p = p;
        executor = Executors.newSingleThreadExecutor();
    }

    public void addJob(QueryRequest req) {
        executor.submit(req);
        Verbose.debug("Added query task to queue: ", req.getName());
    }

    public void close() {
        // Queued jobs still run, but any addJob call after this is rejected by the executor.
        executor.shutdown();
    }
}

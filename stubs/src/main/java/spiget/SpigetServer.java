/*
 * Serves each resource's versions and updates lists from a local JSON file. A resource's own
 * details at /v2/resources/{id}, and deeper paths such as /versions/latest, answer 404 here,
 * unlike the Spiget API, which serves them.
 */
package spiget;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Spiget API, on 127.0.0.1: GET /v2/resources/{id}/versions or /updates answers that id's
 * array from a JSON data file (id -> {"versions": [...], "updates": [...]}) after the query's sort, size and
 * fields; an unknown id answers 404. Start: java -cp bukkit-stand-in.jar spiget.SpigetServer PORT DATA_FILE
 */
public class SpigetServer {

    public static HttpServer start(int port, File dataFile) throws IOException {
        JsonObject resources = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/resources/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/"); // "", v2, resources, id, list
            JsonElement resource = path.length == 5 ? resources.get(path[3]) : null;
            JsonElement list = resource == null ? null : resource.getAsJsonObject().get(path[4]);
            String body = list == null ? "{\"error\":\"not found\"}" : query(list.getAsJsonArray(), exchange.getRequestURI().getRawQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(list == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Sorts by a field (numbers by value; '-' first for descending), keeps the first size items, then only the given fields. */
    private static String query(JsonArray array, String rawQuery) {
        Map<String, String> params = new HashMap<>();
        // Only sort, size and fields are read. A page parameter is ignored, so every query gets
        // the first page, unlike Spiget, which pages its results.
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<JsonElement> items = new ArrayList<>(array.asList());
        String sort = params.get("sort");
        if (sort != null) {
            String field = sort.replaceFirst("^-", "");
            Comparator<JsonElement> order = Comparator.comparing(e -> e.getAsJsonObject().getAsJsonPrimitive(field),
                    (a, b) -> a.isNumber() ? Double.compare(a.getAsDouble(), b.getAsDouble()) : a.getAsString().compareTo(b.getAsString()));
            items.sort(sort.startsWith("-") ? order.reversed() : order);
        }
        if (params.containsKey("size")) items = items.subList(0, Math.min(items.size(), Integer.parseInt(params.get("size"))));
        List<String> fields = params.containsKey("fields") ? Arrays.asList(params.get("fields").split(",")) : null;
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonObject kept = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject().entrySet())
                if (fields == null || fields.contains(entry.getKey())) kept.add(entry.getKey(), entry.getValue());
            result.add(kept);
        }
        return result.toString();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Spiget stand-in on http://127.0.0.1:" + args[0] + "/v2/resources/");
    }
}

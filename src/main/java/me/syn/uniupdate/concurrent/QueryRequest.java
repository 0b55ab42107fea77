/*
 * Performs one fetch from the Spiget API for a listing. run builds the URL from the resource ID
 * and request type, reads the JSON array reply, and writes the first entry's version name or
 * update description back into the listing. QueryManager runs these requests in sequence on its
 * thread, and the pause after each successful request spaces the calls apart.
 */
package me.syn.uniupdate.concurrent;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import me.syn.uniupdate.data.UListing;
import me.syn.uniupdate.util.Verbose;

public class QueryRequest implements Runnable {

    /**
     * CHANGES asks for the newest update post with its title and description, though only the
     * description is stored.
     */
    public enum Type {
        /**
         * Each value is appended after the resource ID. LATEST asks for one version, the newest
         * by release date, with only the name field.
         */
        LATEST("/versions?size=1&sort=-releaseDate&fields=name"), CHANGES("/updates?size=1&fields=title%2Cdescription");

        private final String urlExtension;

        Type(String urlExtension) {
            this.urlExtension = urlExtension;
        }

        private String getExtension() {
            return urlExtension;
        }
    }

    private final static String USER_AGENT = "UniversalUpdate";
    /**
     * The uniupdate.urlBase system property can override this base; the value must end with a
     * slash because the ID is appended directly.
     */
    private final static String URL_BASE = System.getProperty("uniupdate.urlBase", "https://api.spiget.org/v2/resources/");

    private final Type type;
    private final UListing target;

    public QueryRequest(Type type, UListing target) {
        this.type = type;
        this.target = target;
    }

    public void run() {
        Verbose.debug("Querying data for ", target.getName());
        try {
            // The result looks like URL_BASE + rssID + extension, for example
            // ".../resources/1234/versions?size=1&sort=-releaseDate&fields=name". A listing with no
            // rssID gets its fallback ID here.
            URL url = new URL(URL_BASE.concat(target.getRssID()).concat(type.getExtension()));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.addRequestProperty("User-Agent", USER_AGENT);

            // try-with-resources closes the reader and the finally block disconnects, even when
            // parsing throws.
            try (InputStreamReader in = new InputStreamReader(conn.getInputStream())) {
                JsonArray json = new JsonParser().parse(in).getAsJsonArray();

                if (json == null) {
                    Verbose.debug("Something went wrong getting data for ", target.getName());
                    return;
                }

                // An empty array makes get(0) throw; the catch below logs it, and the listing
                // keeps its previous value.
                if (type == Type.LATEST) target.setlVer(json.get(0).getAsJsonObject().get("name").getAsString());
                else if (type == Type.CHANGES) target.setChanges(json.get(0).getAsJsonObject().get("description").getAsString());
            } finally {
                conn.disconnect();
            }
            // This pause is only reached after a successful read, so a failure skips it.
            Thread.sleep(250L);
        } catch (Exception e) {
            Verbose.debug("An error occurred in processing request for ", target.getName());
            e.printStackTrace();
        }
    }

    String getName() {
        return target.getName();
    }
}

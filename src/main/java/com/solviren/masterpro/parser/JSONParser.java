package com.solviren.masterpro.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Fetches the tax office server's replies as JSON.
 */
public class JSONParser {

    /**
     * The server's base address, ending in "/". Set it with the system property masterpro.server;
     * the default is this machine.
     */
    public static String BASE_URL = System.getProperty("masterpro.server", "http://localhost:8080/");

    /** The tax record of the vehicles with this plate number and plate colour code. */
    public static JSONObject getDataFromWeb_cekpkb(String noPolisi, String kodePlat) {
        return getDataFromWeb("pkb", "no_polisi", noPolisi, "kode_plat", kodePlat);
    }

    /** The list of service offices. */
    public static JSONObject getDataFromWeb_samsat() {
        return getDataFromWeb("samsat");
    }

    /**
     * GETs path with the given query names and values. Returns null when the server cannot be
     * reached, answers with an error, or the reply is not a JSON object.
     */
    private static JSONObject getDataFromWeb(String path, String... query) {
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(BASE_URL).append(path);
            for (int i = 0; i < query.length; i += 2) {
                url.append(i == 0 ? '?' : '&').append(query[i]).append('=')
                        .append(URLEncoder.encode(query[i + 1], "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return new JSONObject(scanner.hasNext() ? scanner.next() : "");
            }
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

// Stand-in for the forecast servers (weather.com's geocode and location-search API, the own backend): a local HTTP server on 127.0.0.1 that answers the weather SDK's requests with the bodies it is given.
package com.obsarel.weather.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherServer {
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1; returns the base URL to set as the weather server. */
    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String body = bodies.get(key(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery()));
                    if (body == null) {
                        body = bodies.get(key(exchange.getRequestURI().getPath(), null));
                    }
                    byte[] data = body != null ? body.getBytes("UTF-8") : new byte[0];
                    exchange.getResponseHeaders().add("Content-Type", "application/json");
                    exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? data.length : -1);
                    if (body != null) {
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(data);
                        }
                    }
                    exchange.close();
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String key(String path, String query) {
        if (query == null) {
            return path;
        }
        // The city search is keyed by its query text only, the place lookup by its point.
        for (String part : query.split("&")) {
            if (part.startsWith("query=") || part.startsWith("geocode=")) {
                return path + "?" + part;
            }
        }
        return path;
    }

    /** weather.com geocode answers for one coordinate pair (as the SDK writes it, Double.toString). */
    public void giveForecast(double lat, double lng, String daily10Day, String hourly24, String current) {
        String base = "/v1/geocode/" + lat + "/" + lng;
        bodies.put(base + "/forecast/daily/10day.json", daily10Day);
        bodies.put(base + "/forecast/hourly/24hour.json", hourly24);
        bodies.put(base + "/observations/current.json", current);
    }

    /** The location-search answer for a name (URL-encoded as the SDK sends it). */
    public void giveCitySearch(String encodedName, String body) {
        bodies.put("/v3/location/search?query=" + encodedName, body);
    }

    /** The place answer for a point (the launcher's WeatherRequester; Double.toString as it writes them). */
    public void givePlace(double lat, double lng, String body) {
        bodies.put("/v3/location/point?geocode=" + lat + "," + lng, body);
    }
}

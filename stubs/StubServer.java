/*
 * Stand-ins for the app's two outside servers, on one HTTP server at 127.0.0.1:PORT. The app keeps
 * its made-up hosts; a run points them here with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *   /click.php               the banner tracker, an ad service, as a plain stand-in: a 302 to
 *                            /banner.png for a place that has a banner, 404 for any other place
 *   /android/get-teasers     the teaser feed, a small working replacement: pages of stubs/teasers.csv
 *                            (name;link;description) from offset, at most limit; another app_id
 *                            gets result false
 *   any other path           the file of that name in stubs/, 404 when absent
 * Run from the project root: java stubs/StubServer.java PORT [PLACES] [APP_ID]
 * PLACES: the places with a banner, comma-separated (default first,images); APP_ID: default YOUR_APP_ID.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        List<String> places = Arrays.asList((args.length > 1 ? args[1] : "first,images").split(","));
        String appId = args.length > 2 ? args[2] : "YOUR_APP_ID";
        List<String> teasers = Files.readAllLines(Paths.get("stubs/teasers.csv"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/click.php", exchange -> {
            if (places.contains(query(exchange).get("place"))) {
                exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/banner.png");
                send(exchange, 302, "");
            } else {
                send(exchange, 404, "");
            }
        });
        server.createContext("/android/get-teasers", exchange -> {
            Map<String, String> query = query(exchange);
            if (!appId.equals(query.get("app_id"))) {
                send(exchange, 200, "{\"result\":false,\"message\":\"Unknown app_id " + quote(String.valueOf(query.get("app_id"))) + "\"}");
                return;
            }
            int from = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), teasers.size());
            int to = Math.min(from + Integer.parseInt(query.getOrDefault("limit", "20")), teasers.size());
            List<String> images = new ArrayList<>();
            for (String row : teasers.subList(from, to)) {
                String[] field = row.split(";", 3);
                images.add("{\"name\":\"" + quote(field[0]) + "\",\"link\":\"" + quote(field[1])
                        + "\",\"description\":\"" + quote(field[2]) + "\"}");
            }
            send(exchange, 200, "{\"result\":true,\"images\":[" + String.join(",", images) + "]}");
        });
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, "");
            }
        });
        server.start();
        System.out.println("Stub servers on 127.0.0.1:" + port + ", banner places " + places + ", app_id " + appId);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return query;
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, json.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

/*
 * Replacement for the app's server (stubs/), run by the tests and the start: 30 wallpapers listed by
 * page, category or text, images from stubs/images, views and downloads counted in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WallpaperServer {
    private static final Path DIR = Path.of("stubs");
    private static WallpaperServer running;

    private final String baseUrl;
    private final List<String[]> catalogue = new ArrayList<>();
    /** Views [0] and downloads [1] by id. */
    public final Map<String, int[]> counts = new HashMap<>();

    /** Starts the server once a JVM; later calls get that one. */
    public static synchronized WallpaperServer start(String baseUrl) throws IOException {
        if (running == null) {
            running = new WallpaperServer(baseUrl);
        }
        return running;
    }

    private WallpaperServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        for (int id = 1; id <= 30; id++) {
            catalogue.add(0, id % 5 == 0 ? new String[]{"" + id, "2", "arabic"} : new String[]{"" + id, "1", "bridal"});
            counts.put("" + id, new int[2]);
        }
        // The default executor handles one request at a time, so the counts need no lock.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", URI.create(baseUrl).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String cid = query.getOrDefault("cid", ""), text = query.getOrDefault("text", "").toLowerCase();
        List<String[]> list = new ArrayList<>(catalogue);
        switch (path) {
            case "/list":
                list.removeIf(w -> !(cid.isEmpty() || w[1].equals(cid)) || !w[2].contains(text));
                // Pages of 20, newest first, from page 0 (or none given).
                String page = query.getOrDefault("page", "");
                int from = Math.min((page.isEmpty() ? 0 : Integer.parseInt(page)) * 20, list.size());
                list = list.subList(from, Math.min(from + 20, list.size()));
                break;
            case "/view":
            case "/download":
                list.removeIf(w -> !w[0].equals(query.get("id")));
                list.forEach(w -> counts.get(w[0])[path.equals("/view") ? 0 : 1]++);
                break;
            default:
                Path image = DIR.resolve("images").resolve(path.substring(path.lastIndexOf('/') + 1));
                boolean found = path.startsWith("/images/") && Files.isRegularFile(image);
                if ("cut".equals(raw)) {
                    exchange.sendResponseHeaders(200, 0);
                    throw new IOException("cut"); // the connection drops, as on a failing network
                }
                send(exchange, found ? 200 : 404, found ? Files.readAllBytes(image) : new byte[0]);
                return;
        }
        List<String> rows = new ArrayList<>();
        for (String[] w : list) {
            rows.add(String.format("{\"id\":\"%s\",\"cat_id\":\"%s\",\"image\":\"%simages/%s.png\",\"total_views\":\"%d\",\"total_download\":\"%d\"}",
                    w[0], w[1], baseUrl, w[0], counts.get(w[0])[0], counts.get(w[0])[1]));
        }
        send(exchange, 200, ("{\"HD_WALLPAPER\":[" + String.join(",", rows) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

/* Stand-in for the app's index server: JDK HttpServer on localhost, state in memory, values from the caller. */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IndexServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Set<String> read = ConcurrentHashMap.newKeySet();
    private final Properties values;
    private final HttpServer server;

    public IndexServer(Properties values) throws IOException {
        this.values = values;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
        requests.add(path);
        try {
            JSONObject json = new JSONObject();
            if (path.equals("/app/update")) {
                json.put("needUpdate", newer(values.getProperty("version").split("\\."), query.replaceAll(".*version=", "").split("\\.")))
                        .put("downloadUrl", baseUrl() + "app/apk");
                copy(json, "type", "force", "content");
            } else if (path.equals("/index")) {
                copy(json, "gender").put("readTotal", copy(new JSONObject(), "interval", "total"));
                for (String id : values.getProperty("bulletins").split(",")) {
                    if (!id.isEmpty() && !read.contains(id)) {
                        json.put("bulletin", copy(new JSONObject().put("id", id), "bulletin." + id + ".title", "bulletin." + id + ".content"));
                        break;
                    }
                }
            } else if (path.equals("/bulletin/read")) {
                read.add(query.replace("id=", ""));
            }
            byte[] body = path.equals("/app/apk") ? Files.readAllBytes(Paths.get(values.getProperty("apk"))) : json.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    private JSONObject copy(JSONObject json, String... keys) throws Exception {
        for (String key : keys) {
            json.put(key.substring(key.lastIndexOf('.') + 1), values.getProperty(key));
        }
        return json;
    }

    private static boolean newer(String[] version, String[] than) {
        for (int i = 0; i < Math.max(version.length, than.length); i++) {
            int diff = (i < version.length ? Integer.parseInt(version[i]) : 0) - (i < than.length ? Integer.parseInt(than[i]) : 0);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }
}

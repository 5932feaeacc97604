// Replacement backend (the app's own articles/ads server is not available): a small JDK
// HttpServer on 127.0.0.1 that serves, from a data file it is given, the lists api.ApiService asks
// for, and the icons they name.
//   GET /apps?package=PKG  -> {"ads":[{appName,packageName,imageUrl}],"articles":[...]} (404: unknown PKG)
//   GET /icons/FILE        -> FILE from the data file's folder
// Data file: {"PKG": {"ads": [{"appName","packageName","icon": "FILE"}], "articles": [...]}}.
// Start: java -cp CLASSES:GSON_JAR adsserver.AdsServer DATA_FILE [PORT]  (PORT 8099 by default)
package adsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdsServer {
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: AdsServer DATA_FILE [PORT]");
            System.exit(2);
        }
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8099);
        System.out.println("AdsServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(File dataFile, int port) throws IOException {
        final File folder = dataFile.getAbsoluteFile().getParentFile();
        final JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps", exchange -> {
            String packageName = queryParameter(exchange, "package");
            JsonElement lists = packageName == null ? null : data.get(packageName);
            if (lists == null) {
                send(exchange, 404, "text/plain", ("no apps for " + packageName).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String iconBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
            JsonObject answer = new JsonObject();
            for (String list : new String[]{"ads", "articles"}) {
                JsonArray items = new JsonArray();
                JsonArray source = lists.getAsJsonObject().getAsJsonArray(list);
                for (int i = 0; source != null && i < source.size(); i++) {
                    JsonObject item = source.get(i).getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.addProperty("appName", item.get("appName").getAsString());
                    out.addProperty("packageName", item.get("packageName").getAsString());
                    out.addProperty("imageUrl", iconBase + item.get("icon").getAsString());
                    items.add(out);
                }
                answer.add(list, items);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/icons/".length());
            File icon = new File(folder, name);
            if (name.isEmpty() || !icon.getName().equals(name) || !icon.isFile()) {
                send(exchange, 404, "text/plain", ("no icon " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
        });
        server.start();
        return server;
    }

    static String queryParameter(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the wallpaper content server (the production API host), which can't be reached
 * here. It answers the app's requests from the data files in stubs/server/data and serves the
 * files that item URLs point at.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Endpoints (paths relative to the base URL):
 * <ul>
 * <li>GET wallpaper/3d, wallpaper/lighting, wallpaper/4k, wallpaper/beauty: {"ret":0,"data":[...]}
 * from threed.json, lighting.json, fourk.json, beauty.json</li>
 * <li>GET game/category: the categories of games.json, each cut to {@code limit} games</li>
 * <li>GET game/list: the games of all categories (filter with cate_id, order with sort)</li>
 * <li>GET game/push: the games marked "push"</li>
 * <li>GET config/gray, config/app: {"ret":0,"data":...} from gray.json, config.json</li>
 * <li>POST feedback/post (form fields), POST adslog/log (JSON): kept; GET stub/feedback and
 * stub/adslog list them</li>
 * <li>GET files/...: the files under data/files</li>
 * </ul>
 * Lists are paged by page (1-based, default 1) and pageSize (default: all), and filtered by
 * cate_id, thematics_id and w_type when the request sends them and the items have that field.
 * sort names a numeric field to order by, highest first. Data files are read on every request,
 * so an edit shows at once.
 */
public class ContentServer {
    /**
     * Relative to the working directory, which is the project folder under Maven.
     */
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private static final String[] FILTERS = {"cate_id", "thematics_id", "w_type"};

    private final File dataDir;
    private final File filesDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Map<String, String>> feedbackPosts = new CopyOnWriteArrayList<>();
    private final List<JsonObject> adLogPosts = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer httpServer;
    private ExecutorService executor;
    private String baseUrl;

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
    }

    /**
     * Starts a server on a free local port with the data in {@link #DEFAULT_DATA_DIR}.
     */
    public static ContentServer start() throws IOException {
        return start(new File(DEFAULT_DATA_DIR));
    }

    public static ContentServer start(File dataDir) throws IOException {
        ContentServer server = new ContentServer(dataDir);
        server.listen();
        return server;
    }

    private void listen() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext("/", this::handle);
        // Daemon threads, so a test JVM or the start command can exit with the server running.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        httpServer.start();
        baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    /**
     * The address to give the app, ending with a slash: http://127.0.0.1:PORT/
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /**
     * The feedback posts received, each with its form fields in order.
     */
    public List<Map<String, String>> getFeedbackPosts() {
        return Collections.unmodifiableList(feedbackPosts);
    }

    /**
     * The ad log posts received, as posted.
     */
    public List<JsonObject> getAdLogPosts() {
        return Collections.unmodifiableList(adLogPosts);
    }

    /**
     * Every request received, as "METHOD /path?query", so a test can tell which screens asked.
     */
    public List<String> getRequests() {
        return Collections.unmodifiableList(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(method + " " + path + (query == null ? "" : "?" + query));
            Map<String, String> params = parseForm(query);

            if ("POST".equals(method) && path.equals("/feedback/post")) {
                feedbackPosts.add(parseForm(readBody(exchange)));
                JsonObject ok = new JsonObject();
                ok.addProperty("ret", 0);
                ok.addProperty("msg", "ok");
                sendJson(exchange, ok);
            } else if ("POST".equals(method) && path.equals("/adslog/log")) {
                adLogPosts.add(new JsonParser().parse(readBody(exchange)).getAsJsonObject());
                JsonObject strategy = new JsonObject();
                strategy.addProperty("strategy", 1);
                sendJson(exchange, strategy);
            } else if (!"GET".equals(method)) {
                send(exchange, 405, "text/plain", new byte[0]);
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else {
                JsonElement answer = answer(path, params);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(exchange, withHost(answer, "http://" + host(exchange)));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The JSON answer of a GET path, or null for an unknown path.
     */
    private JsonElement answer(String path, Map<String, String> params) throws IOException {
        switch (path) {
            case "/wallpaper/3d":
                return wrap(page(filter(readArray("threed.json"), params), params));
            case "/wallpaper/lighting":
                return wrap(page(filter(readArray("lighting.json"), params), params));
            case "/wallpaper/4k":
                return wrap(page(filter(readArray("fourk.json"), params), params));
            case "/wallpaper/beauty":
                return wrap(page(filter(readArray("beauty.json"), params), params));
            case "/game/category": {
                JsonArray categories = page(filter(readArray("games.json"), params), params);
                if (params.containsKey("limit")) {
                    int limit = Integer.parseInt(params.get("limit"));
                    for (JsonElement category : categories) {
                        JsonArray items = category.getAsJsonObject().getAsJsonArray("items");
                        JsonArray cut = new JsonArray();
                        for (int i = 0; i < items.size() && i < limit; i++) {
                            cut.add(items.get(i));
                        }
                        category.getAsJsonObject().add("items", cut);
                    }
                }
                return categories;
            }
            case "/game/list":
                return page(filter(allGames(), params), params);
            case "/game/push": {
                JsonArray pushed = new JsonArray();
                for (JsonElement game : allGames()) {
                    JsonElement push = game.getAsJsonObject().get("push");
                    if (push != null && push.getAsBoolean()) {
                        pushed.add(game);
                    }
                }
                return page(pushed, params);
            }
            case "/config/gray":
                return wrap(read("gray.json"));
            case "/config/app":
                return wrap(read("config.json"));
            case "/stub/feedback":
                return gson.toJsonTree(feedbackPosts);
            case "/stub/adslog":
                return gson.toJsonTree(adLogPosts);
            default:
                return null;
        }
    }

    /**
     * The games of every category, each carrying its category's cate_id and w_type so that a
     * request can filter on them.
     */
    private JsonArray allGames() throws IOException {
        JsonArray games = new JsonArray();
        for (JsonElement element : readArray("games.json")) {
            JsonObject category = element.getAsJsonObject();
            for (JsonElement game : category.getAsJsonArray("items")) {
                JsonObject copy = game.getAsJsonObject().deepCopy();
                copy.add("cate_id", category.get("cate_id"));
                copy.add("w_type", category.get("w_type"));
                games.add(copy);
            }
        }
        return games;
    }

    private JsonArray filter(JsonArray items, Map<String, String> params) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            boolean keep = true;
            for (String key : FILTERS) {
                if (params.containsKey(key) && item.has(key)
                        && !item.get(key).getAsString().equals(params.get(key))) {
                    keep = false;
                }
            }
            if (keep) {
                kept.add(item);
            }
        }
        String sort = params.get("sort");
        if (sort == null) {
            return kept;
        }
        List<JsonElement> sorted = new ArrayList<>();
        kept.forEach(sorted::add);
        // Items without the field go last; equal values keep their data order.
        sorted.sort(Comparator.comparingDouble((JsonElement item) -> {
            JsonElement value = item.getAsJsonObject().get(sort);
            return value == null ? Double.NEGATIVE_INFINITY : value.getAsDouble();
        }).reversed());
        JsonArray result = new JsonArray();
        sorted.forEach(result::add);
        return result;
    }

    private JsonArray page(JsonArray items, Map<String, String> params) {
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        int pageSize = params.containsKey("pageSize") ? Integer.parseInt(params.get("pageSize")) : items.size();
        JsonArray result = new JsonArray();
        int from = (page - 1) * pageSize;
        for (int i = Math.max(from, 0); i < items.size() && i < from + pageSize; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private JsonObject wrap(JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("ret", 0);
        response.add("data", data);
        return response;
    }

    /**
     * Data files give file URLs as "/files/..."; they are answered as absolute URLs on the
     * address the request came to, so downloads come back to this server.
     */
    private JsonElement withHost(JsonElement element, String origin) {
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), withHost(entry.getValue(), origin));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(withHost(item, origin));
            }
            return array;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(origin + element.getAsString());
        }
        return element;
    }

    private String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + getPort();
    }

    private JsonElement read(String name) throws IOException {
        String json = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(json);
    }

    private JsonArray readArray(String name) throws IOException {
        return read(name).getAsJsonArray();
    }

    private void sendFile(HttpExchange exchange, String relative) throws IOException {
        File file = new File(filesDir, relative);
        // Only files under data/files are served.
        if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Decodes "a=1&b=2" (a query or a form body), keeping the order of the fields.
     */
    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }
}

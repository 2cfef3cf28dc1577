// Stand-in for the wallpaper content, switch and ad servers (they cannot be reached here): answers from stubs/server-data/.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves every LaunRequest path, the switch server's ipo/api/gray/status and the ad server's
 * api/v1/ad/native from the files under stubs/server-data/ (the working directory is the project
 * root). Media URLs in the data are written as {base}media/NAME.
 */
public final class LocalServer {

    static final File DATA = new File("stubs/server-data");
    static final Map<String, Boolean> switches = Collections.synchronizedMap(new HashMap<>());
    static final Map<String, String> overrides = Collections.synchronizedMap(new HashMap<>());
    static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    static String base;

    private LocalServer() {
    }

    /**
     * Starts the server once on a free 127.0.0.1 port, sets the system property app.server to
     * its base URL and returns that URL.
     */
    public static synchronized String start() {
        if (base == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", LocalServer::handle);
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("app.server", base);
        return base;
    }

    /**
     * Sets a switch served by ipo/api/gray/status, over the value in gray.json.
     */
    public static void setSwitch(String tag, boolean status) {
        switches.put(tag, status);
    }

    /**
     * A request path (e.g. "client/v3/wallpaper_4d/wallpaperList.json") is then answered with
     * body as it is; a data file name (e.g. "threed.json") gets body as its content. A null body
     * makes the answer HTTP 500.
     */
    public static void override(String path, String body) {
        overrides.put(path, body);
    }

    /**
     * Drops all switches and overrides set by tests and empties the request log.
     */
    public static void reset() {
        switches.clear();
        overrides.clear();
        log.clear();
    }

    /**
     * Every request received, as path?query (decoded, without the leading slash), oldest first.
     */
    public static List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static void main(String[] args) {
        System.out.println(start());
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring(1);
        log.add(uri.getQuery() == null ? path : path + "?" + uri.getQuery());
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                if (!key.isEmpty()) {
                    query.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            if (overrides.containsKey(path)) {
                body = read(path).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("media/")) {
                File file = new File(DATA, path);
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                type = Files.probeContentType(file.toPath());
            } else {
                String json = answer(path, query);
                body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null || status != 200 ? "text/plain" : type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * The JSON answer for a path, or null for an unknown path. Lists are cut into pages by page (1
     * first) and pageSize when those are sent; category_list.json filters by w_type and cate_id.
     */
    static String answer(String path, Map<String, String> query) throws Exception {
        switch (path) {
            case "ipo/api/gray/status":
                JsonArray gray = array("gray.json");
                Map<String, Boolean> set = new TreeMap<>(switches);
                for (JsonElement e : gray) {
                    Boolean status = set.remove(e.getAsJsonObject().get("tag").getAsString());
                    if (status != null) {
                        e.getAsJsonObject().addProperty("status", status);
                    }
                }
                for (Map.Entry<String, Boolean> e : set.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("tag", e.getKey());
                    item.addProperty("status", e.getValue());
                    gray.add(item);
                }
                return ok(gray);
            case "api/v1/ad/native":
                return ok(JsonParser.parseString(read("ad.json")));
            default:
        }
        if (!path.startsWith("client/v3/")) {
            return null;
        }
        if (!signOk(query)) {
            return "{\"ret\":1,\"msg\":\"sign error\",\"data\":null}";
        }
        switch (path) {
            case "client/v3/push/push_regularly.json":
                return read("push_regularly.json");
            case "client/v3/config/config_item.json":
                return ok(JsonParser.parseString(read("config.json")));
            default:
        }
        JsonArray list;
        switch (path) {
            case "client/v3/wallpaper_reco/category_home.json":
                list = array("category.json");
                break;
            case "client/v3/wallpaper_4d/wallpaperList.json":
                list = array("threed.json");
                break;
            case "client/v3/wallpaper_video/wallpaperList.json":
                list = array("live.json");
                break;
            case "client/v3/wallpaper_4k/wallpaperList.json":
                list = array("fourk.json");
                break;
            case "client/v3/wallpaper_clock/wallpaperList.json":
                list = array("clock.json");
                break;
            case "client/v3/game_reco/games_today.json":
                list = array("games_today.json");
                break;
            case "client/v3/wallpaper_reco/category_summary.json":
                list = array("games.json");
                if (query.containsKey("limit")) {
                    int limit = Integer.parseInt(query.get("limit"));
                    for (JsonElement e : list) {
                        JsonArray items = e.getAsJsonObject().getAsJsonArray("items");
                        while (items.size() > limit) {
                            items.remove(limit);
                        }
                    }
                }
                break;
            case "client/v3/wallpaper_reco/category_list.json":
                if ("game".equals(query.get("w_type"))) {
                    list = new JsonArray();
                    for (JsonElement e : filter(array("games.json"), "cate_id", query)) {
                        list.addAll(e.getAsJsonObject().getAsJsonArray("items"));
                    }
                } else {
                    list = array("threed.json");
                    list.addAll(array("live.json"));
                    list.addAll(array("fourk.json"));
                    list = filter(list, "cate_id", query);
                }
                break;
            default:
                return null;
        }
        return ok(page(list, query));
    }

    /**
     * The sign rule of SecurityMgr.mdEncryption: lowercase MD5 hex of "k1=v1&k2=v2..." over the
     * parameters sorted by key, the sign itself left out.
     */
    static boolean signOk(Map<String, String> query) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).equals(query.get("sign"));
    }

    static String read(String name) throws IOException {
        String content = overrides.containsKey(name) ? overrides.get(name)
                : Files.readString(new File(DATA, name).toPath());
        if (content == null) {
            throw new IOException("overridden with null: " + name);
        }
        return content.replace("{base}", base);
    }

    static JsonArray array(String name) throws IOException {
        return JsonParser.parseString(read(name)).getAsJsonArray();
    }

    static String ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        answer.add("data", data);
        return answer.toString();
    }

    /**
     * The elements whose field equals the query's value of that name; all of them when the query
     * has none.
     */
    static JsonArray filter(JsonArray list, String field, Map<String, String> query) {
        String value = query.get(field);
        if (value == null) {
            return list;
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                result.add(e);
            }
        }
        return result;
    }

    static JsonArray page(JsonArray list, Map<String, String> query) {
        if (!query.containsKey("pageSize")) {
            return list;
        }
        int size = Integer.parseInt(query.get("pageSize"));
        int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
        JsonArray result = new JsonArray();
        for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
            result.add(list.get(i));
        }
        return result;
    }
}

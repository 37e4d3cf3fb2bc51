// Stand-in server for the app's web services, YouTube search and media (not app code).
package org.obrodex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's web services, the YouTube Data API search and the media files from the data
 * under stubs/server/data, keeping tokens, notifications, feedback and videos in memory. start()
 * also sends every https URL of this JVM to the last started server.
 */
public class StandInServer {
    private static final String DATA = "stubs/server/data/";
    private static final String PORT = "standin.port";

    private final HttpServer server;
    private volatile boolean stopped;
    private volatile boolean mailDown;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    private final JsonArray notifications = read("notifications.json").getAsJsonArray();
    private final JsonObject beacons = read("beacons.json").getAsJsonObject();
    private final JsonArray places = read("places.json").getAsJsonArray();
    private final JsonArray languages = read("languages.json").getAsJsonArray();
    private final JsonObject videos = read("videos.json").getAsJsonObject();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server and points the https redirect at it; the redirect is installed once per JVM
     * and reads the port from a system property, so it outlives test class loaders.
     */
    public static synchronized StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        boolean first = System.getProperty(PORT) == null;
        System.setProperty(PORT, String.valueOf(s.server.getAddress().getPort()));
        if (first) {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT), encode(u.getFile())).openConnection();
                }
            });
        }
        return s;
    }

    public void stop() {
        stopped = true;
        server.stop(0);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** device_id to device_token, as sent to setDevice_token. */
    public Map<String, String> tokens() {
        return tokens;
    }

    /** The form fields of each sendMail request. */
    public List<Map<String, String>> feedbacks() {
        return feedbacks;
    }

    /** While down, sendMail answers that the mail could not be sent (data false). */
    public void setMailDown(boolean down) {
        mailDown = down;
    }

    public synchronized JsonArray notifications() {
        return notifications.deepCopy();
    }

    /** Makes the video a live one of its channel. */
    public synchronized void setLive(String videoId) {
        for (String channel : videos.keySet()) {
            for (JsonElement v : videos.getAsJsonArray(channel)) {
                if (v.getAsJsonObject().get("id").getAsString().equals(videoId)) {
                    v.getAsJsonObject().addProperty("eventType", "live");
                }
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if (path.startsWith("/media/")) {
            Path file = Paths.get(DATA, path);
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
            }
        } else {
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            JsonElement json;
            synchronized (this) {
                try {
                    json = answer(path, form);
                } catch (RuntimeException e) {
                    json = JsonParser.parseString("{\"status\":400}");
                    status = 400;
                }
                body = json == null ? body : json.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (json == null) {
                status = 404;
            } else if (json.getAsJsonObject().has("error")) {
                status = 403;
            }
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Answers on the path alone; null when nothing is there.
     */
    private JsonElement answer(String path, Map<String, String> form) {
        if (path.startsWith("/youtube/v3/")) {
            return youTube(path.substring(12), form);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject param = form.containsKey("param")
                ? JsonParser.parseString(form.get("param")).getAsJsonArray().get(0).getAsJsonObject() : null;
        JsonElement data;
        switch (name) {
            case "getBeaconList.php":
                data = beacons.get(param.get("language_id").getAsString());
                break;
            case "getLanguage.php":
                data = languages;
                break;
            case "setDevice_token.php":
                tokens.put(param.get("device_id").getAsString(), param.get("device_token").getAsString());
                data = JsonParser.parseString("true");
                break;
            case "getNotification.php":
                data = notifications;
                break;
            case "deleteNotifications.php":
                List<String> ids = Arrays.asList(param.get("notification_id").getAsString().split(","));
                // data tells whether any notification was deleted
                data = JsonParser.parseString(String.valueOf(notifications.asList()
                        .removeIf(n -> ids.contains(n.getAsJsonObject().get("notification_id").getAsString()))));
                break;
            case "setNotification.php":
                int id = 0;
                for (JsonElement n : notifications) {
                    id = Math.max(id, n.getAsJsonObject().get("notification_id").getAsInt());
                }
                JsonObject n = new JsonObject();
                n.addProperty("notification_id", id + 1);
                n.addProperty("date", new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(new Date()));
                n.addProperty("title", param.get("title").getAsString());
                n.addProperty("description", param.get("msg").getAsString());
                n.addProperty("type", "general");
                n.addProperty("image", "");
                n.addProperty("event_url", "");
                notifications.add(n);
                data = JsonParser.parseString("true");
                break;
            case "sendMail.php":
                if (!mailDown) {
                    feedbacks.add(form);
                }
                data = JsonParser.parseString(String.valueOf(!mailDown));
                break;
            case "getPlaceDetailJson.php":
                data = new JsonArray();
                for (JsonElement p : places) {
                    JsonObject place = p.getAsJsonObject();
                    if (place.get("place_id").getAsInt() == param.get("place_id").getAsInt()
                            && place.get("language_id").getAsInt() == param.get("language_id").getAsInt()) {
                        data.getAsJsonArray().add(place);
                    }
                }
                break;
            default:
                return null;
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", 200);
        response.add("data", data == null ? new JsonArray() : data);
        return response;
    }

    /**
     * search: the channel's videos of the event type; videos: snippet and statistics by ids.
     */
    private JsonElement youTube(String method, Map<String, String> form) {
        JsonObject response = new JsonObject();
        // Any non-empty key is accepted in this stub, while the YouTube Data API rejects a key it
        // does not recognise with an error.
        if (!form.containsKey("key") || form.get("key").isEmpty()) {
            response.add("error", JsonParser.parseString("{\"code\":403,\"message\":\"The request is missing a valid API key.\"}"));
            return response;
        }
        JsonArray items = new JsonArray();
        if (method.equals("search")) {
            JsonArray channel = videos.getAsJsonArray(form.get("channelId"));
            // This stub ignores part and maxResults: search returns every matching video, each
            // carrying only its id. YouTube returns five results by default and adds a snippet
            // when part asks for one.
            for (JsonElement v : channel == null ? new JsonArray() : channel) {
                if (v.getAsJsonObject().get("eventType").getAsString().equals(form.get("eventType"))) {
                    JsonObject id = new JsonObject();
                    id.addProperty("kind", "youtube#video");
                    id.add("videoId", v.getAsJsonObject().get("id"));
                    JsonObject item = new JsonObject();
                    item.add("id", id);
                    items.add(item);
                }
            }
        } else if (method.equals("videos")) {
            List<String> ids = Arrays.asList(form.getOrDefault("id", "").split(","));
            for (String channel : videos.keySet()) {
                for (JsonElement v : videos.getAsJsonArray(channel)) {
                    if (ids.contains(v.getAsJsonObject().get("id").getAsString())) {
                        // Each stored video is returned whole, minus eventType, whatever part
                        // names; YouTube returns only the parts requested.
                        JsonObject item = v.getAsJsonObject().deepCopy();
                        item.remove("eventType");
                        items.add(item);
                    }
                }
            }
        } else {
            return null;
        }
        response.add("items", items);
        return response;
    }

    /**
     * Splits a urlencoded form or query as a PHP server would ('+' reads as a space).
     */
    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /**
     * Percent-encodes what a device's HTTP stack encodes (the app appends raw JSON to its URLs),
     * so the request line is a valid URI.
     */
    private static String encode(String file) {
        StringBuilder sb = new StringBuilder();
        for (byte b : file.getBytes(StandardCharsets.UTF_8)) {
            if (b > 32 && b < 127 && "\"<>\\^`{|}".indexOf(b) < 0) {
                sb.append((char) b);
            } else {
                sb.append(String.format("%%%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    private static JsonElement read(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA, name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

package deeptestingserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the deep-testing server (a small working replacement, on 127.0.0.1 only). It reads
 * the request JSON that POST /api/deeptesting/{type} carries and computes the answer from it and from
 * the applications it has recorded: 1004 asks whether the device qualifies, 1001 applies. A device
 * without a udid is not supported; the version matches when appVersion is at least minAppVersion; an
 * application is recorded per udid and account (the part of newToken before its first dot).
 * Every answer is HTTP 200 with {code, message, data}; code 0 is success.
 */
public final class DeepTestingServer {

    /**
     * Status of a recorded application: waiting for review.
     */
    static final int APPLY_STATUS_IN_REVIEW = 1;

    private final HttpServer server;
    private final long minAppVersion;
    private final Map<String, Integer> applications = new HashMap<>();
    private final Gson gson = new Gson();

    private DeepTestingServer(int port, long minAppVersion) throws IOException {
        this.minAppVersion = minAppVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/deeptesting/", this::handle);
        server.start();
    }

    /**
     * Port 0 takes a free one.
     */
    public static DeepTestingServer start(int port, long minAppVersion) throws IOException {
        return new DeepTestingServer(port, minAppVersion);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String type = exchange.getRequestURI().getPath().substring("/api/deeptesting/".length());
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            answer = !"POST".equals(exchange.getRequestMethod()) || !body.isJsonObject()
                    ? error(400, "malformed request") : answer(type, body.getAsJsonObject());
        } catch (RuntimeException e) {
            answer = error(400, "malformed request");
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String type, JsonObject request) {
        String token = string(request, "newToken");
        if (token.isEmpty()) {
            return error(401, "sign-in required");
        }
        String udid = string(request, "udid");
        String key = udid + "/" + token.split("\\.", 2)[0];
        boolean supported = !udid.isEmpty();
        boolean versionMatches = request.has("appVersion") && request.get("appVersion").getAsLong() >= minAppVersion;
        JsonObject data = new JsonObject();
        data.addProperty("supportDeepTestModel", supported);
        data.addProperty("colorosVersionMatch", versionMatches);
        data.addProperty("duplicateApplication", applications.containsKey(key));
        data.addProperty("applyStatus", applications.getOrDefault(key, 0));
        data.addProperty("clientStatus", request.has("clientLockStatus") ? request.get("clientLockStatus").getAsInt() : 0);
        switch (type) {
            case "1004":
                return success(data);
            case "1001":
                if (applications.containsKey(key)) {
                    return error(409, "already applied");
                }
                if (!supported || !versionMatches) {
                    return error(403, "device does not qualify");
                }
                applications.put(key, APPLY_STATUS_IN_REVIEW);
                data.addProperty("applyStatus", APPLY_STATUS_IN_REVIEW);
                return success(data);
            default:
                return error(404, "unknown request type " + type);
        }
    }

    private static String string(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    private static JsonObject success(JsonObject data) {
        JsonObject answer = error(0, "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}

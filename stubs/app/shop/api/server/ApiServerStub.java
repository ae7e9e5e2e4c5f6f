/* Stand-in for the shop's API server (it can't be had here): answers v2/store/user/userinfo from the
 * users and sessions of a JSON data file, on this machine only. */
package app.shop.api.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The data file holds {"sessions": {sid: user id}, "users": {user id: user}}. A known sid is
 * answered {"succeed": 1, "data": user}; any other {"succeed": 0, "error_code": 100, "error_desc": ...}.
 */
public class ApiServerStub {
    private final HttpServer server;
    private final JSONObject data;

    /** Port 0 takes a free port. */
    public ApiServerStub(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/store/user/userinfo", this::userInfo);
        server.start();
    }

    /** The address to give the app's api_url setting. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        String sid = "";
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("sid=")) {
                sid = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        JSONObject reply = new JSONObject();
        try {
            String userId = data.getJSONObject("sessions").optString(sid, null);
            JSONObject user = userId == null ? null : data.getJSONObject("users").optJSONObject(userId);
            if (user == null) {
                reply.put("succeed", 0).put("error_code", 100).put("error_desc", "Invalid session");
            } else {
                reply.put("succeed", 1).put("data", user);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the data file, then the port (8080 when left out, the app's default). */
    public static void main(String[] args) throws Exception {
        ApiServerStub server = new ApiServerStub(args.length > 1 ? Integer.parseInt(args[1]) : 8080, new File(args[0]));
        System.out.println("API server stand-in at " + server.getUrl());
    }
}

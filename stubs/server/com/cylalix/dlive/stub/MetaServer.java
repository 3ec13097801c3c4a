// Stand-in for the meta server, which can't be had here: it answers the app's POSTed requests from
// the device table in stubs/server/devices.tsv, and serves the media files under stubs/server/media.
package com.cylalix.dlive.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1202 {mac}: that box's settings, 404 for a MAC it doesn't know. 1002 {checkServerUrl, type,
 * vodFile}: the streamUrl checkServerUrl/type/vodFile, 404 for an empty vodFile. GET /media/...:
 * the file, 404 for anything else. Each request is printed and kept in {@link #requests}.
 */
public class MetaServer {

    private static final String[] FIELDS = {"motelCode", "motelRoom", "ctvNo", "ctvPlaySu", "adultPass", "macSeq"};

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String[]> devices = new ConcurrentHashMap<>();
    private final File media;
    private final HttpServer server;

    public MetaServer(int port, File dir) throws IOException {
        media = new File(dir, "media").getCanonicalFile();
        for (String row : Files.readAllLines(new File(dir, "devices.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!row.startsWith("#") && !row.trim().isEmpty()) {
                register(row);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Registers a box, as an operator does: a row of devices.tsv, tab-separated. */
    public void register(String row) {
        String[] cells = row.split("\t");
        devices.put(cells[0], Arrays.copyOfRange(cells, 1, 1 + FIELDS.length));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                String path = exchange.getRequestURI().getPath();
                log("GET " + exchange.getRequestURI());
                File file = new File(media.getParentFile(), path).getCanonicalFile();
                if (file.getPath().startsWith(media.getPath() + File.separator) && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int trid = request.optInt("trid");
            log("POST " + trid + " " + request);
            JSONObject reply = new JSONObject();
            int status = 200;
            if (trid == 1202) {
                String[] settings = devices.get(request.optString("mac"));
                if (settings == null) {
                    status = 404;
                    reply.put("error", "unknown MAC " + request.optString("mac"));
                } else {
                    for (int i = 0; i < FIELDS.length; i++) {
                        reply.put(FIELDS[i], settings[i]);
                    }
                }
            } else if (trid == 1002) {
                if (request.optString("vodFile").isEmpty()) {
                    status = 404;
                    reply.put("error", "no vodFile");
                } else {
                    reply.put("streamUrl", request.optString("checkServerUrl") + "/" + request.optString("type") + "/" + request.optString("vodFile"));
                }
            } else {
                status = 400;
                reply.put("error", "unknown trid " + trid);
            }
            send(exchange, status, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, ("{\"error\":\"bad request\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void log(String line) {
        requests.add(line);
        System.out.println("[meta server] " + line);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs alone: MetaServer PORT [DIR], DIR holding devices.tsv and media/ (stubs/server). */
    public static void main(String[] args) throws IOException {
        MetaServer server = new MetaServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("[meta server] listening on " + server.url());
    }
}

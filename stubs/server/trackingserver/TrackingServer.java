/* Stand-in for the tracking server, which commands the vehicles' devices and can't be had here.
 * It answers the app's requests, one line each, from a text file of vehicles, one a line:
 * user id,asset id,imei,name,status (Moving, Halted, Idle or No Data); relay commands are only
 * kept and printed. By hand: java stubs/server/trackingserver/TrackingServer.java PORT FILE */
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class TrackingServer {

    private static final String[] STATUSES = { "Moving", "Halted", "Idle", "No Data" };

    private final List<String[]> vehicles = new ArrayList<>();
    /** The relay requests received, each as its query's parameters. */
    public final List<Map<String, String>> commands = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    /** Serves the vehicles of FILE on 127.0.0.1 at PORT (0: any free one). */
    public TrackingServer(int port, String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (!line.trim().isEmpty()) vehicles.add(line.split(",", 5));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/livetracking/app_dashboard.php", ex -> answer(ex, counts(query(ex).get("userid"))));
        server.createContext("/livetracking/app_vehicles.php", ex -> answer(ex, list(query(ex).get("userid"))));
        server.createContext("/relay_api_test.php", ex -> {
            Map<String, String> command = query(ex);
            commands.add(command);
            System.out.println("relay command: " + command);
            answer(ex, "ok");
        });
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private List<String[]> of(String userId) {
        List<String[]> own = new ArrayList<>();
        for (String[] vehicle : vehicles) if (vehicle[0].equals(userId)) own.add(vehicle);
        return own;
    }

    /** "moving,halted,idle,nodata,total" of the user's vehicles; "error" for a user who has none. */
    private String counts(String userId) {
        List<String[]> own = of(userId);
        if (own.isEmpty()) return "error";
        StringJoiner counts = new StringJoiner(",");
        for (String status : STATUSES) {
            int count = 0;
            for (String[] vehicle : own) if (vehicle[4].equals(status)) count++;
            counts.add(String.valueOf(count));
        }
        return counts.add(String.valueOf(own.size())).toString();
    }

    private String list(String userId) {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (String[] v : of(userId)) {
            json.add("{\"asset_id\":" + quote(v[1]) + ",\"asset_imei\":" + quote(v[2])
                    + ",\"asset_name\":" + quote(v[3]) + ",\"status\":" + quote(v[4]) + "}");
        }
        return json.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange ex, String line) throws IOException {
        byte[] body = (line + "\n").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("tracking server on http://127.0.0.1:" + server.port());
    }
}

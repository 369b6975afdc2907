// Stand-in for the geolocation lookup server that GluAnalytics asks once per app start (a server
// that can't be had here): a loopback HTTP server that answers GET /geoservice/v1/location with
// the caller's address and the country that its table gives for that address, as JSON.
package geoservice;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoLookupServer {
    private final HttpServer server;

    /** @param countries entries "address-prefix=country", e.g. "127.=US"; the first match wins. */
    public GeoLookupServer(int port, String[] countries) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/geoservice/v1/location", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            JSONObject reply = new JSONObject();
            try {
                reply.put("ip", ip);
                for (String entry : countries) {
                    String[] kv = entry.split("=", 2);
                    if (ip.startsWith(kv[0])) {
                        reply.put("country", kv[1]);
                        break;
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/geoservice/v1/location";
    }

    public void stop() {
        server.stop(0);
    }
}

// Stand-in for the DormeVo pricing SDK's server (a game's server, which can't be had here): an HTTP
// server on 127.0.0.1 that the example and the tests start, at the port default.json's server URL
// names. It answers as the SDK's server contract says: a session start with configure-client,
// configure-message-batching and install-new-payment-walls (the packages come from a JSON file the
// run names, {"default": package, ...}, each given the session's UI locale), a validate with
// purchase-validated (the merchandise of the installed slot selling the signed product) or
// purchase-invalidated after checking the Play signature (SHA1withRSA) over the purchase data with
// the public key the run gives (none given or none signed: every purchase is invalid), and
// every other post with an empty envelope. It keeps what it received and its validate answers, so a
// run can show them.
package dormevoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerStandIn {
    private static ServerStandIn running;

    private HttpServer server;
    private final String packages;
    private final List<String> received = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Set<String> validatedOrders = new HashSet<>();
    private PublicKey publicKey;

    /**
     * Starts the server on the port (stopping one started before); packagesFile holds the packages
     * it installs. While another run on this machine holds the port, it waits for it, so runs
     * don't hear each other's SDK.
     */
    public static synchronized ServerStandIn start(int port, String packagesFile) throws IOException, InterruptedException {
        if (running != null) running.server.stop(0);
        running = new ServerStandIn(port, new String(Files.readAllBytes(Paths.get(packagesFile)), StandardCharsets.UTF_8));
        return running;
    }

    private ServerStandIn(int port, String packages) throws IOException, InterruptedException {
        this.packages = packages;
        for (int wait = 0; ; wait++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                break;
            } catch (BindException e) {
                if (wait == 1200) throw e;
                Thread.sleep(100);
            }
        }
        server.createContext("/message/", this::answer);
        server.start();
    }

    /** The public key (X.509, base64) that purchase signatures are checked with. */
    public synchronized void setPublicKey(String base64) throws Exception {
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    /** "path typeref" of each message received, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The payload (JSON) of the last message of the type received, or sent as a validate's answer; or null. */
    public synchronized String last(String typeref) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (typeref.equals(messages.get(i).get("typeref").getAsString())) return String.valueOf(messages.get(i).get("payload"));
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject message = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray replies = new JsonArray();
        synchronized (this) {
            received.add(path + " " + message.get("typeref").getAsString());
            messages.add(message);
            JsonObject header = message.getAsJsonObject("header");
            if (path.equals("/message/sessionstart")) {
                replies.add(reply("configure-client-command", header, JsonParser.parseString("{\"sessionPauseDelay\":60,\"sendDiagnostics\":false,\"fromServer\":true}")));
                replies.add(reply("configure-message-batching-command", header, JsonParser.parseString("{\"messagesBeforeFlush\":1,\"millisBeforeFlush\":5000}")));
                JsonObject installed = JsonParser.parseString(packages).getAsJsonObject();
                JsonObject payload = message.getAsJsonObject("payload");
                if (payload.has("uiLocale")) {
                    for (String name : installed.keySet()) installed.getAsJsonObject(name).add("requestedLocale", payload.get("uiLocale"));
                }
                replies.add(reply("install-new-payment-walls-command", header, installed));
            } else if (path.equals("/message/validate")) {
                JsonObject validation = validate(header, message.getAsJsonObject("payload"));
                replies.add(validation);
                messages.add(validation);
            }
        }
        JsonObject envelope = new JsonObject();
        envelope.add("messages", replies);
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject validate(JsonObject header, JsonObject payload) {
        String data = payload.get("purchaseData").getAsString();
        String signature = payload.has("signature") && !payload.get("signature").isJsonNull() ? payload.get("signature").getAsString() : "";
        JsonObject play = JsonParser.parseString(data).getAsJsonObject();
        String orderId = play.get("orderId").getAsString();
        JsonObject purchaseId = new JsonObject();
        purchaseId.addProperty("value", orderId);
        String outcome = !verified(data, signature) ? "INVALID" : !validatedOrders.add(orderId) ? "DUPLICATE" : null;
        JsonObject answer = new JsonObject();
        if (outcome != null) {
            answer.add("purchaseId", purchaseId);
            answer.addProperty("outcome", outcome);
            return reply("purchase-invalidated-event", header, answer);
        }
        JsonObject purchase = new JsonObject();
        purchase.add("purchaseId", purchaseId);
        purchase.add("purchasedMerchandise", merchandise(play.get("productId").getAsString()));
        purchase.addProperty("purchasedMerchandiseQty", 1);
        purchase.addProperty("googlePurchase", data);
        purchase.addProperty("googleSignature", signature);
        answer.addProperty("purchaseData", purchase.toString());
        answer.addProperty("signature", signature);
        return reply("purchase-validated-event", header, answer);
    }

    /** The merchandise of the installed slot that sells the sku (the signed purchase's product), or null. */
    private JsonElement merchandise(String sku) {
        for (Map.Entry<String, JsonElement> pack : JsonParser.parseString(packages).getAsJsonObject().entrySet()) {
            for (JsonElement wall : pack.getValue().getAsJsonObject().getAsJsonArray("paymentWalls")) {
                for (JsonElement slot : wall.getAsJsonObject().getAsJsonArray("paymentWallSlots")) {
                    if (sku.equals(slot.getAsJsonObject().getAsJsonObject("marketCatalogEntry").get("sku").getAsString())) return slot.getAsJsonObject().get("merchandise");
                }
            }
        }
        return null;
    }

    private boolean verified(String data, String signature) {
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(publicKey);
            check.update(data.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonObject reply(String typeref, JsonObject header, com.google.gson.JsonElement payload) {
        JsonObject message = new JsonObject();
        message.addProperty("typeref", typeref);
        message.add("header", header);
        message.add("payload", payload);
        return message;
    }
}

// Stand-in for the game's pay server, which is not served here. It answers /vresinfoNew with JSON
// respCode, orderNumber and accessKey computed from the request's parameters, and with no
// orderNumber when one of them is missing. VivoAgent's URL stays as written: useAsHttpProxy()
// points the JVM's http.proxyHost/http.proxyPort at this server on this machine.
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.TreeMap;

public class PayServer {

    private static final String[] REQUIRED = {"storeId", "cpkey", "appId", "storeOrder", "orderAmount", "orderTitle", "orderDesc"};

    private final HttpServer server;

    public PayServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vresinfoNew", exchange -> {
            byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    static String answer(String query) {
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        for (String name : REQUIRED) {
            if (params.get(name) == null || params.get(name).isEmpty()) {
                return "{\"respCode\":\"400\",\"respMsg\":\"missing " + name + "\"}";
            }
        }
        String cpkey = params.remove("cpkey");
        String orderNumber = "V" + sha256(params.get("storeId") + params.get("storeOrder")).substring(0, 20);
        StringBuilder signed = new StringBuilder();
        params.forEach((name, value) -> signed.append(name).append('=').append(value).append('&'));
        String accessKey = sha256(signed + orderNumber + "&" + sha256(cpkey));
        return "{\"respCode\":\"200\",\"orderNumber\":\"" + orderNumber + "\",\"accessKey\":\"" + accessKey + "\"}";
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

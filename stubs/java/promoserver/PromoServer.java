// Stand-in for the promotion servers that the app names (top.promo-server.example and
// adconfig.promo-server.example): one small HTTP server on loopback, which the app reaches through
// the JVM's proxy setting (http.proxyHost, http.proxyPort). It prints each request it gets.
//   .../notify/params  answers the ad list from a JSON file
//   .../notify/stats   prints the counts it got and answers {"status":1}
//   /pop/putstats      prints the start-up notice
//   any other path     a file in the JSON file's folder (the apps' icons), else 404
// Usage: PromoServer ADS_JSON PORT_FILE (it listens on a free port and writes the port there).
package promoserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {
    public static void main(String[] args) throws IOException {
        byte[] ads = Files.readAllBytes(Paths.get(args[0]));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println("promo stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + (body.isEmpty() ? "" : " body " + body));
            int status = 200;
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            switch (exchange.getRequestURI().getPath()) {
                case "/notify/index.php/notify/params":
                    reply = ads;
                    break;
                case "/notify/index.php/notify/stats":
                    System.out.println("promo stand-in: counts for " + field(body, "package") + ": view="
                            + field(body, "view") + " ok=" + field(body, "ok"));
                    reply = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
                    break;
                case "/pop/putstats":
                    System.out.println("promo stand-in: start-up notice from channelId=" + field(query, "channelId")
                            + " appId=" + field(query, "appId"));
                    break;
                default:
                    Path file = Paths.get(args[0]).resolveSibling(exchange.getRequestURI().getPath().substring(1));
                    status = Files.isRegularFile(file) ? 200 : 404;
                    reply = status == 200 ? Files.readAllBytes(file) : "not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        Files.write(Paths.get(args[1]), String.valueOf(server.getAddress().getPort()).getBytes(StandardCharsets.UTF_8));
    }

    /** The value of name in a query string such as "a=1&b=2"; null when it is not there. */
    private static String field(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}

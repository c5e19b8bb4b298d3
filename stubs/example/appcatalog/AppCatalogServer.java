/*
 * Stand-in for the app-catalog server that MainActivity asks for other apps
 * (www.appcatalog.example, which can't be had here). It serves the apps that catalog.txt lists
 * for a country, and their images from img/. It answers plain and proxied requests alike, so the
 * JVM's http.proxyHost/http.proxyPort point the app's unchanged URL at it.
 *
 * Start: java -cp target/classes example.appcatalog.AppCatalogServer [port] [catalog folder]
 */
package example.appcatalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppCatalogServer {
    private static final String BASE = "/photoframeeditorstudio/";

    private final HttpServer server;
    private final Path folder;
    /** country to its apps, each as {package, image}. */
    private final Map<String, List<String[]>> catalog = new LinkedHashMap<>();

    public AppCatalogServer(int port, Path folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(folder.resolve("catalog.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            if (!line.startsWith("#") && fields.length == 3) {
                catalog.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(new String[]{fields[1], fields[2]});
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A proxied request names the whole URL; the path is the part that matters.
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(BASE + "country/")) {
            String country = URLDecoder.decode(path.substring((BASE + "country/").length()), "UTF-8");
            List<String[]> apps = catalog.get(country);
            if (apps == null) {
                send(exchange, 404, "text/plain", "no apps for this country".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String imagePath = "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE + "img/";
            StringBuilder json = new StringBuilder("{\"status\":true,\"path\":" + quote(imagePath) + ",\"apps\":[");
            for (int i = 0; i < apps.size(); i++) {
                json.append(i > 0 ? "," : "").append("{\"pkg\":").append(quote(apps.get(i)[0]))
                        .append(",\"img\":").append(quote(apps.get(i)[1])).append("}");
            }
            send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(BASE + "img/")) {
            Path image = folder.resolve("img").resolve(Paths.get(path).getFileName().toString());
            if (Files.isRegularFile(image)) {
                send(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/example/appcatalog");
        AppCatalogServer server = new AppCatalogServer(port, folder);
        System.out.println("App catalog on 127.0.0.1:" + server.getPort());
    }
}

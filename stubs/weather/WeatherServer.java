// Stand-in for the weather server that lorbefen.Midlet fetches its reading from.
package weather;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

/**
 * Answers GET /pocasi/akt_lorbefen.php on localhost with the reading file's content at that request.
 */
public class WeatherServer {

    /**
     * Starts the server; it runs until the process ends.
     * @param args the port and the path of the reading file
     * @throws Exception when the port can't be bound
     */
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        // The path also matches the absolute URL that a client sends through a proxy
        server.createContext("/pocasi/akt_lorbefen.php", exchange -> {
            byte[] reading = Files.readAllBytes(Paths.get(args[1]));
            exchange.sendResponseHeaders(200, reading.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reading);
            }
        });
        server.start();
    }
}

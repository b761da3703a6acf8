/*
 * Stand-in for the app's weather servers (www.weather-data.example and its mirror), which can't be
 * reached here. A small HTTP server: run as `java stubs/WeatherServer.java PORT DIR` and point the
 * app at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT. It answers a GET for any host
 * with the file DIR/<host>/<path> (the query left off), typed by its extension, or with 404 where
 * there is no such file, and prints one line per request: host, path and query.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;

public class WeatherServer {

    public static HttpServer start(int port, final File dir, final PrintStream log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                String host = uri.getHost() != null ? uri.getHost()
                        : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
                log.println(host + " " + uri.getPath() + " " + uri.getQuery());
                File file = new File(new File(dir, host), uri.getPath());
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                exchange.getResponseHeaders().set("Content-Type", type != null ? type : "text/plain; charset=utf-8");
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), System.out);
        System.out.println("Serving " + args[1] + " on port " + args[0]);
    }
}

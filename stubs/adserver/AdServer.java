/*
 * Stand-in for the maker's promoted-apps ad server (an ad service, not rebuilt here). A tiny HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver):
 *   GET  /apps          the promoted-app list, read from promoted_apps.json kept beside this file
 *   POST /click         records a click report (form field "package")
 *   GET  /store/...     a plain page standing in for the store's web page (browser fallback)
 *   GET  /privacy.html  a plain privacy-policy page (the home screen's Privacy link, setting privacy_url)
 * The app reads the address from the setting ads_server_url (res/values/main.xml).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {

    public static final int PORT = 8766;
    public static final String DATA_FILE = "stubs/adserver/promoted_apps.json";

    private static HttpServer server;
    private static final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server on 127.0.0.1:PORT with the data file beside this source (run from the project directory). */
    public static synchronized void start() throws IOException {
        start(PORT, new File(DATA_FILE));
    }

    public static synchronized void start(int port, final File dataFile) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            // Already served on this port (e.g. by the start class in another run).
            return;
        }
        server.createContext("/apps", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!dataFile.isFile()) {
                    reply(exchange, 500, "text/plain", "no data file: " + dataFile);
                    return;
                }
                reply(exchange, 200, "application/json", new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
            }
        });
        server.createContext("/click", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String pkg = formField(readBody(exchange.getRequestBody()), "package");
                if (pkg == null) {
                    reply(exchange, 400, "text/plain", "missing package");
                    return;
                }
                clicks.add(pkg);
                System.out.println("AdServer: click on " + pkg);
                reply(exchange, 200, "text/plain", "ok");
            }
        });
        server.createContext("/store/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                reply(exchange, 200, "text/html", "<html><body><h1>Store page</h1><p>"
                        + (query == null ? "" : query.replace("<", "&lt;")) + "</p></body></html>");
            }
        });
        server.createContext("/privacy.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, "text/html", "<html><body><h1>Privacy policy</h1><p>The lock's settings,"
                        + " passwords and photos stay on the phone. The promoted-apps list is fetched from this"
                        + " server, which is told which promoted app was tapped.</p></body></html>");
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Packages reported by POST /click, oldest first. */
    public static List<String> clicks() {
        synchronized (clicks) {
            return new ArrayList<>(clicks);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

/*
 * Stand-in for the analytics gather server (WCSLogEventAPI's default http://nac.naver.com/m),
 * which can't be had here: a small HTTP server on 127.0.0.1 that records the path, query and
 * User-Agent of each hit it gets and answers 200.
 */
package gather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GatherServer {

    public static final class Hit {
        public final String path;
        public final String query;
        public final String userAgent;

        Hit(String path, String query, String userAgent) {
            this.path = path;
            this.query = query;
            this.userAgent = userAgent;
        }

        /** The raw (still encoded) value of a query parameter, or null. */
        public String param(String name) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return path + "?" + query;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Hit> hits = new LinkedBlockingQueue<>();

    public GatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.add(new Hit(exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("User-Agent")));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The gather URL to give the app, on this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m";
    }

    /** The next hit received, waiting up to the given seconds; null when none came. */
    public Hit next(int seconds) throws InterruptedException {
        return hits.poll(seconds, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}

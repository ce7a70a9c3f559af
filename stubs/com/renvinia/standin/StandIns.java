// Stand-in for the outside servers the app calls (catalogue, cloud sync, accounts, ...): one small
// HTTP server on 127.0.0.1 that this build runs in place of them. Not part of the app.
// The app's shared OkHttp client (util/QueryExecutor.kt) sends every request here when the setting
// -Dstandin.port=N is on, as http://127.0.0.1:N/<original host><original path>; each stand-in
// registers a handler for the host it replaces.
package com.renvinia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StandIns {
    private static HttpServer server;

    private StandIns() {}

    /** Starts the server once and points the app at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.start();
            System.setProperty("standin.port", String.valueOf(server.getAddress().getPort()));
        }
        return server.getAddress().getPort();
    }

    /** Starts every stand-in: what the app's start (src/start) and the tests run against. */
    public static void startAll() throws IOException {
        start();
        CatalogueStandIn.start();
        AccountsStandIn.start();
        CurrencyListStandIn.start();
        EbayLinkStandIn.start();
        CloudSyncStandIn.start();
        AccountDeletionStandIn.start();
        LicenseServerStandIn.register();
    }

    /** Answers the requests the app sends to host (its path arrives without the leading "/host"). */
    public static synchronized void serve(String host, HttpHandler handler) throws IOException {
        start();
        String prefix = "/" + host;
        try {
            server.removeContext(prefix);
        } catch (IllegalArgumentException notThere) {
            // first registration
        }
        server.createContext(prefix, handler);
    }

    /** The request path below the host, e.g. "/core.php". */
    public static String path(HttpExchange exchange) {
        String path = exchange.getRequestURI().getRawPath();
        return path.substring(exchange.getHttpContext().getPath().length());
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("standin.port");
        }
    }
}

// Stand-in for the licence server (license.service.example, IapHelper.LICENSE_SERVER_URL). Not part
// of the app. It always refuses: every request gets an error answer, so the app falls back to a
// licence without any right (no subscription, no free mode, no grandfathering). It grants nothing
// and knows no key.
package com.renvinia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;

public final class LicenseServerStandIn implements HttpHandler {
    public static final String HOST = "license.service.example";

    /** The licence server's answer code for a request it does not grant. */
    static final int CODE_REFUSED = 403;

    private LicenseServerStandIn() {}

    /** Registers the refusing licence server with the stand-in server on 127.0.0.1. */
    public static void register() throws IOException {
        StandIns.serve(HOST, new LicenseServerStandIn());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            while (in.read() != -1) {
                // the query (action, receipts) makes no difference: every request is refused
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><clz><response><iserror>1</iserror><code>"
                + CODE_REFUSED + "</code><message>No licence for this account</message></response></clz>";
        Mangled.reply(exchange, xml); // the reply form: Base64 of the raw deflate, as the app un-mangles answers
    }
}

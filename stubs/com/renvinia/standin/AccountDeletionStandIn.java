// Stand-in for the account-deletion request of the sign-in service (validate.service.example,
// /mobile/app, action delete_account, sent by the settings screen). A plain sign-in-service
// stand-in, not part of the app: for the signed-in account (bearer token of AccountsStandIn) it
// removes the account, its tokens and its cloud data, and answers in the mangled XML the app reads.
// Any other action on this host is refused.
package com.renvinia.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class AccountDeletionStandIn {
    public static final String HOST = "validate.service.example";

    static final int CODE_UNKNOWN_ACTION = 102;

    private AccountDeletionStandIn() {}

    /** Registers the handler; returns the port of the shared stand-in server. */
    public static int start() throws IOException {
        StandIns.serve(HOST, AccountDeletionStandIn::handle);
        return StandIns.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = Mangled.queryXml(exchange);
        String action = String.valueOf(Xml.text(query, "action"));
        if (!"delete_account".equals(action)) {
            Mangled.reply(exchange, Mangled.responseXml(true, CODE_UNKNOWN_ACTION, "Unknown action: " + action, ""));
            return;
        }
        String bearer = AccountsStandIn.bearer(exchange);
        String user = AccountsStandIn.userForAccessToken(bearer);
        if (user == null) {
            boolean expired = AccountsStandIn.isExpiredAccessToken(bearer);
            Mangled.reply(exchange, Mangled.responseXml(true,
                    expired ? AccountsStandIn.CODE_EXPIRED_TOKEN : AccountsStandIn.CODE_INVALID_TOKEN,
                    expired ? "Access token expired" : "Please log in", ""));
            return;
        }
        AccountsStandIn.deleteAccount(user);
        CloudSyncStandIn.deleteCloud(user);
        Mangled.reply(exchange, Mangled.responseXml(false, 0,
                "Your account " + user + " and its cloud data have been deleted.", ""));
    }
}

// Stand-in for the currency list (musicxml.catalog.example/currencylist.php), not part of the app:
// it builds the list in the XML form util/CurrencyManager parses from the currencies the JDK knows,
// numbered in code order.
package com.renvinia.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;

public final class CurrencyListStandIn {
    public static final String HOST = "musicxml.catalog.example";

    private CurrencyListStandIn() {}

    public static int start() throws IOException {
        StandIns.serve(HOST + "/currencylist.php", exchange ->
                StandIns.reply(exchange, 200, "text/xml", listXml().getBytes(StandardCharsets.UTF_8)));
        return StandIns.start();
    }

    static String listXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><currencies>");
        int id = 0;
        for (Currency c : Currency.getAvailableCurrencies().stream()
                .sorted(Comparator.comparing(Currency::getCurrencyCode)).toArray(Currency[]::new)) {
            sb.append("<currency><clzcurrencyid>").append(++id).append("</clzcurrencyid><displayname>")
                    .append(c.getCurrencyCode()).append("</displayname><symbol>")
                    .append(Xml.escape(c.getSymbol(Locale.US))).append("</symbol></currency>");
        }
        return sb.append("</currencies>").toString();
    }
}

// Stand-in for the eBay link service (xml.catalog-host.example/ebay.php), not part of the app: it
// reads the mangled query ebay/EbayLinkFetcher sends and answers with a search address built from it
// (region's eBay site, the item's barcode or artists and title, sold listings when asked).
package com.renvinia.standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class EbayLinkStandIn {
    public static final String HOST = "xml.catalog-host.example";

    private EbayLinkStandIn() {}

    public static int start() throws IOException {
        StandIns.serve(HOST, exchange -> {
            Mangled.reply(exchange, answer(Mangled.queryXml(exchange)));
        });
        return StandIns.start();
    }

    static String answer(String query) {
        String collectible = Xml.text(query, "collectible");
        if (collectible == null) {
            return Mangled.responseXml(true, 1, "No collectible in query", "");
        }
        List<String> words = new ArrayList<>();
        String upc = Xml.text(collectible, "upc");
        if (upc != null && !upc.isEmpty()) {
            words.add(upc);
        } else {
            for (String artist : Xml.all(collectible, "artist")) {
                String name = Xml.text(artist, "displayname"); // each artist is a look-up: <artist><displayname>
                words.add(name != null ? name : Xml.unescape(artist));
            }
            String title = Xml.text(collectible, "title");
            if (title != null) {
                words.add(title);
            }
        }
        if (words.isEmpty()) {
            return Mangled.responseXml(true, 2, "Nothing to search for", "");
        }
        String region = Xml.text(query, "region");
        String site = region == null || region.isEmpty() ? "com" : region.equals("uk") ? "co.uk" : region;
        String url = "https://www.ebay." + site + "/sch/i.html?_nkw="
                + URLEncoder.encode(String.join(" ", words), StandardCharsets.UTF_8)
                + ("1".equals(Xml.text(query, "showsold")) ? "&LH_Sold=1&LH_Complete=1" : "");
        return Mangled.responseXml(false, 0, "", "<url>" + Xml.escape(url) + "</url>");
    }
}

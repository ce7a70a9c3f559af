// Stand-in for the cloud sync server (musicsync.vendor.example, AppConstants.cloudV2SyncURL). Not part
// of the app. A small working server: per signed-in account (bearer token of AccountsStandIn) it
// stores the items it is sent with an update sequence number (USN), keeps deletions as tombstones,
// stores uploaded covers and hands all of it back, in the mangled XML CloudSyncService reads.
// Actions: getsyncstate, getfastsyncstate, getsyncchunk, update, delete, uploadcover, reset; covers
// it holds are fetched with GET /cover/<account>/<hash>/<covertype>.
package com.renvinia.standin;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public final class CloudSyncStandIn {
    public static final String HOST = "musicsync.vendor.example";

    /** Answer codes of the sync protocol (CloudSyncService.SyncResponseCode). */
    static final int INVALID_ACTION = 102;
    static final int MISSING_DATA = 108;
    static final int RESET_SUCCESS = 202;
    static final int STATE_SUCCESS = 203;
    static final int CHUNK_SUCCESS = 204;
    static final int UPDATE_SUCCESS = 206;
    static final int DELETE_SUCCESS = 207;
    static final int UPLOAD_SUCCESS = 208;

    /** Chunk sizes the server hands out in its sync state. */
    static final int DOWN_CHUNK = 50;
    static final int UP_CHANGE_CHUNK = 25;
    static final int UP_DELETE_CHUNK = 50;

    private static final class Item {
        String hash;
        Element element; // the item as last sent, null for a tombstone
        int usn;
        boolean deleted;
        final Map<String, byte[]> covers = new HashMap<>();
    }

    private static final class Cloud {
        int updateCount;
        int clearCount;
        final Map<String, Item> items = new LinkedHashMap<>();
    }

    private static final Map<String, Cloud> clouds = new HashMap<>();

    private CloudSyncStandIn() {}

    /** Registers the handler; returns the port of the shared stand-in server. */
    public static int start() throws IOException {
        StandIns.serve(HOST, CloudSyncStandIn::handle);
        return StandIns.start();
    }

    public static synchronized void reset() {
        clouds.clear();
    }

    /** Drops everything stored for an account (account deletion). */
    public static synchronized void deleteCloud(String user) {
        clouds.remove(user.toLowerCase());
    }

    /** Hashes of the live (not deleted) items stored for the account. */
    public static synchronized List<String> storedHashes(String user) {
        List<String> hashes = new ArrayList<>();
        Cloud cloud = clouds.get(user.toLowerCase());
        if (cloud != null) {
            for (Item item : cloud.items.values()) {
                if (!item.deleted) {
                    hashes.add(item.hash);
                }
            }
        }
        return hashes;
    }

    /** The text of one field of a stored item, or null. */
    public static synchronized String storedField(String user, String hash, String tag) {
        Cloud cloud = clouds.get(user.toLowerCase());
        Item item = cloud == null ? null : cloud.items.get(hash);
        Element child = item == null || item.element == null ? null : child(item.element, tag);
        return child == null ? null : child.getTextContent();
    }

    /** The cover bytes stored for an item and cover type (front, back, boxsetfront, boxsetback). */
    public static synchronized byte[] storedCover(String user, String hash, String coverType) {
        Cloud cloud = clouds.get(user.toLowerCase());
        Item item = cloud == null ? null : cloud.items.get(hash);
        return item == null ? null : item.covers.get(coverType);
    }

    public static synchronized int updateCount(String user) {
        Cloud cloud = clouds.get(user.toLowerCase());
        return cloud == null ? 0 : cloud.updateCount;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String path = StandIns.path(exchange);
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/cover/")) {
            serveCover(exchange, path);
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
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Element query = parse(Mangled.queryXml(body, contentType));
        Element meta = query == null ? null : child(query, "meta");
        Element data = query == null ? null : child(query, "data");
        String action = meta == null ? "" : text(meta, "action");
        Cloud cloud = clouds.computeIfAbsent(user.toLowerCase(), u -> new Cloud());
        String answer;
        switch (action) {
            case "getsyncstate":
            case "getfastsyncstate":
                answer = syncState(cloud, user, action, intText(data, "afterusn"));
                break;
            case "getsyncchunk":
                answer = chunk(cloud, user, intText(data, "afterusn"), intText(data, "max"));
                break;
            case "update":
                answer = update(cloud, user, data);
                break;
            case "delete":
                answer = delete(cloud, user, data);
                break;
            case "uploadcover":
                answer = uploadCover(cloud, user, data, Mangled.formParts(body, contentType).get("picturefile"));
                break;
            case "reset":
                cloud.items.clear();
                cloud.updateCount = 0;
                cloud.clearCount++;
                answer = Mangled.responseXml(false, RESET_SUCCESS, "Cloud cleared", meta(cloud, user, action, ""));
                break;
            default:
                answer = Mangled.responseXml(true, INVALID_ACTION, "Invalid action: " + action, "");
        }
        Mangled.reply(exchange, answer);
    }

    private static String syncState(Cloud cloud, String user, String action, int afterUsn) {
        int total = 0;
        int updates = 0;
        int deletes = 0;
        for (Item item : cloud.items.values()) {
            total += item.deleted ? 0 : 1;
            if (item.usn > afterUsn) {
                if (item.deleted) {
                    deletes++;
                } else {
                    updates++;
                }
            }
        }
        String extra = "<fullsyncbefore>2000-01-01 00:00:00</fullsyncbefore>"
                + "<iscleared>" + (cloud.clearCount > 0 && cloud.items.isEmpty() ? 1 : 0) + "</iscleared>"
                + "<sizechunkdynamic>" + DOWN_CHUNK + "</sizechunkdynamic>"
                + "<sizeupdatesdynamic>" + UP_CHANGE_CHUNK + "</sizeupdatesdynamic>"
                + "<sizedeletesdynamic>" + UP_DELETE_CHUNK + "</sizedeletesdynamic>"
                + "<total>" + total + "</total><updates>" + updates + "</updates><deletes>" + deletes + "</deletes>";
        return Mangled.responseXml(false, STATE_SUCCESS, "", meta(cloud, user, action, extra));
    }

    private static String chunk(Cloud cloud, String user, int afterUsn, int max) {
        List<Item> newer = new ArrayList<>();
        for (Item item : cloud.items.values()) {
            if (item.usn > afterUsn) {
                newer.add(item);
            }
        }
        newer.sort(Comparator.comparingInt(i -> i.usn));
        if (max > 0 && newer.size() > max) {
            newer = newer.subList(0, max);
        }
        int highUsn = newer.isEmpty() ? afterUsn : newer.get(newer.size() - 1).usn;
        StringBuilder list = new StringBuilder();
        for (Item item : newer) {
            list.append(itemXml(item, user, true));
        }
        String body = meta(cloud, user, "getsyncchunk", "<chunkhighusn>" + highUsn + "</chunkhighusn>")
                + "<data><musicinfo><musiclist>" + list + "</musiclist></musicinfo></data>";
        return Mangled.responseXml(false, CHUNK_SUCCESS, "", body);
    }

    private static String update(Cloud cloud, String user, Element data) {
        List<Element> sent = items(data == null ? null : child(data, "updates"));
        StringBuilder list = new StringBuilder();
        for (Element element : sent) {
            String hash = text(element, "hash");
            if (hash.isEmpty()) {
                continue;
            }
            Item item = cloud.items.computeIfAbsent(hash, h -> new Item());
            item.hash = hash;
            item.element = element;
            item.deleted = false;
            item.usn = ++cloud.updateCount;
            list.append(itemXml(item, user, false));
        }
        if (list.length() == 0) {
            return Mangled.responseXml(true, MISSING_DATA, "No items sent", "");
        }
        String body = meta(cloud, user, "update", "")
                + "<data><musicinfo><musiclist>" + list + "</musiclist></musicinfo></data>";
        return Mangled.responseXml(false, UPDATE_SUCCESS, "", body);
    }

    private static String delete(Cloud cloud, String user, Element data) {
        for (Element element : items(data == null ? null : child(data, "deletes"))) {
            String hash = text(element, "hash");
            Item item = cloud.items.computeIfAbsent(hash, h -> new Item());
            item.hash = hash;
            item.element = null;
            item.covers.clear();
            item.deleted = true;
            item.usn = ++cloud.updateCount;
        }
        return Mangled.responseXml(false, DELETE_SUCCESS, "", meta(cloud, user, "delete", ""));
    }

    private static String uploadCover(Cloud cloud, String user, Element data, byte[] picture) {
        List<Element> sent = items(data);
        Element element = sent.isEmpty() ? null : sent.get(0);
        Item item = element == null ? null : cloud.items.get(text(element, "hash"));
        if (item == null || item.deleted || picture == null || picture.length == 0) {
            return Mangled.responseXml(true, MISSING_DATA, "No item or picture for this cover", "");
        }
        item.covers.put(text(element, "covertype"), picture);
        item.usn = ++cloud.updateCount;
        return Mangled.responseXml(false, UPLOAD_SUCCESS, "", meta(cloud, user, "uploadcover", ""));
    }

    private static void serveCover(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/"); // "", "cover", user, hash, type
        byte[] cover = parts.length == 5
                ? storedCover(URLDecoder.decode(parts[2], "UTF-8"), URLDecoder.decode(parts[3], "UTF-8"), parts[4])
                : null;
        if (cover == null) {
            StandIns.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            StandIns.reply(exchange, 200, "image/jpeg", cover);
        }
    }

    /** An item as the chunk (full) or the update answer (hash and cover sizes) carries it. */
    private static String itemXml(Item item, String user, boolean full) {
        StringBuilder xml = new StringBuilder("<music>");
        if (full && item.element != null) {
            for (Node n = item.element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element) || !isServerField(n.getNodeName())) {
                    xml.append(serialize(n));
                }
            }
        } else {
            xml.append("<hash>").append(Xml.escape(item.hash)).append("</hash>");
        }
        xml.append("<usn>").append(item.usn).append("</usn><deleted>").append(item.deleted ? 1 : 0).append("</deleted>");
        for (String[] side : new String[][] {{"front", "coverfront"}, {"back", "coverback"}}) {
            byte[] cover = item.covers.get(side[0]);
            if (cover != null) {
                xml.append('<').append(side[1]).append("filesize>").append(cover.length).append("</").append(side[1]).append("filesize>");
                xml.append('<').append(side[1]).append("filesizelarge>").append(cover.length).append("</").append(side[1]).append("filesizelarge>");
                if (full) {
                    xml.append('<').append(side[1]).append("large>").append(Xml.escape(coverUrl(user, item.hash, side[0])))
                            .append("</").append(side[1]).append("large>");
                }
            }
        }
        return xml.append("</music>").toString();
    }

    private static boolean isServerField(String name) {
        return name.equals("usn") || name.equals("deleted") || name.startsWith("coverfront") || name.startsWith("coverback");
    }

    private static String coverUrl(String user, String hash, String type) {
        try {
            return "https://" + HOST + "/cover/" + URLEncoder.encode(user.toLowerCase(), "UTF-8") + "/"
                    + URLEncoder.encode(hash, "UTF-8") + "/" + type;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String meta(Cloud cloud, String user, String action, String extra) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        return "<meta><action>" + action + "</action><time>" + time + "</time><updatecount>" + cloud.updateCount
                + "</updatecount><clearcount>" + cloud.clearCount + "</clearcount>" + extra
                + "<user><id>" + Xml.escape(user) + "</id><name>" + Xml.escape(user) + "</name></user></meta>";
    }

    /** The items under a wrapper: wrapper / info element / list element / item elements. */
    private static List<Element> items(Element wrapper) {
        List<Element> found = new ArrayList<>();
        Element info = wrapper == null ? null : firstElement(wrapper);
        Element list = info == null ? null : firstElement(info);
        for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                found.add((Element) n);
            }
        }
        return found;
    }

    private static Element parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            return doc.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? "" : child.getTextContent().trim();
    }

    private static int intText(Element parent, String name) {
        try {
            return parent == null ? 0 : Integer.parseInt(text(parent, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String serialize(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

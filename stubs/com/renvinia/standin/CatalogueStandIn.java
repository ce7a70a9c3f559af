// Stand-in for the online music catalogue (https://musicxml.service.example/core.php), the
// barcode precheck (https://barcode-service.example/precheck.php) and the core submit and upload
// (https://core.vendor.example/api/music/submit, /upload). Not part of the app: a small
// working server on 127.0.0.1 (through StandIns) with its own data set of a few albums with discs,
// tracks and covers. It decodes the app's requests (the form field "q": the first 6 Base64 chars
// moved to the end, 10 padding bytes, raw deflate), runs the action named in them (search by
// barcode, artist/title or catalogue number, detail, batchdetail, urlmetadata, submit, upload) and
// answers in the XML the app's parsers read, Base64 of raw deflate. Submissions and uploads are
// kept in memory so that tests can look at what was sent.
package com.renvinia.standin;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.xml.parsers.DocumentBuilderFactory;

public final class CatalogueStandIn {
    public static final String CATALOGUE_HOST = "musicxml.service.example";
    public static final String PRECHECK_HOST = "barcode-service.example";
    /** Core submit and cover upload (AppConstants' submit URLs): same protocol as the catalogue. */
    public static final String CORE_HOST = "core.vendor.example";

    /** Codes of the catalogue's error answers (search.SearchResponse has the same numbers). */
    public static final int CODE_INVALID_USER = 103;
    public static final int CODE_FREE_MODE_SEARCH_LIMIT_EXCEEDED = 107;

    /** One track of a disc. */
    public static final class Track {
        final String title;
        final int lengthSecs;

        public Track(String title, int lengthSecs) {
            this.title = title;
            this.lengthSecs = lengthSecs;
        }
    }

    /** One disc of an album. */
    public static final class Disc {
        final String discId;
        final String title;
        final List<Track> tracks;

        public Disc(String discId, String title, List<Track> tracks) {
            this.discId = discId;
            this.title = title;
            this.tracks = tracks;
        }
    }

    /** One album of the data set. */
    public static final class Album {
        final String albumId;
        final String artist;
        final String title;
        final String barcode;
        final String catalogNr;
        final String label;
        final String format;
        final String releaseDate;
        final List<Disc> discs;

        public Album(String albumId, String artist, String title, String barcode, String catalogNr,
                     String label, String format, String releaseDate, List<Disc> discs) {
            this.albumId = albumId;
            this.artist = artist;
            this.title = title;
            this.barcode = barcode;
            this.catalogNr = catalogNr;
            this.label = label;
            this.format = format;
            this.releaseDate = releaseDate;
            this.discs = discs;
        }
    }

    private static final List<Album> ALBUMS = new ArrayList<>();
    private static final List<String> SUBMISSIONS = Collections.synchronizedList(new ArrayList<>());
    private static final List<byte[]> UPLOADS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> PARTIAL_BARCODES = new ArrayList<>();
    private static volatile int forcedErrorCode = 0;
    /** Cover addresses name the catalogue host; the stand-in setting sends them here too. */
    private static final String baseUrl = "https://" + CATALOGUE_HOST;

    static {
        ALBUMS.add(new Album("1001", "The Lanterns", "Harbour Lights", "0724349691528", "LAN 001",
                "Quayside Records", "CD", "1999-03-15",
                List.of(new Disc("2001", "", List.of(new Track("Low Tide", 215), new Track("Gulls", 187),
                        new Track("Harbour Lights", 301))))));
        ALBUMS.add(new Album("1002", "The Lanterns", "Harbour Lights (Deluxe)", "0724349691535", "LAN 001D",
                "Quayside Records", "CD", "2009-06-01",
                List.of(new Disc("2002", "Album", List.of(new Track("Low Tide", 215), new Track("Gulls", 187))),
                        new Disc("2003", "Demos", List.of(new Track("Low Tide (demo)", 198))))));
        ALBUMS.add(new Album("1003", "Mira Sol", "Desert Songs", "5099902987620", "MS-77",
                "Dune", "Vinyl", "1977-10-10",
                List.of(new Disc("2004", "", List.of(new Track("Dunes", 240), new Track("Oasis", 260),
                        new Track("Mirage", 199), new Track("Nightfall", 321))))));
        // Two albums share this barcode, so a search on it finds more than one.
        ALBUMS.add(new Album("1004", "Mira Sol", "Desert Songs (Reissue)", "5099902987620", "MS-77R",
                "Dune", "CD", "2015-02-02",
                List.of(new Disc("2005", "", List.of(new Track("Dunes", 240), new Track("Oasis", 260))))));
        // Barcodes the precheck calls partial (too short to search on their own).
        PARTIAL_BARCODES.add("07243496");
    }

    private CatalogueStandIn() {}

    /** Starts the shared server (if needed), registers both hosts and returns the port. */
    public static int start() throws IOException {
        int port = StandIns.start();
        StandIns.serve(CATALOGUE_HOST, CatalogueStandIn::handleCatalogue);
        StandIns.serve(PRECHECK_HOST, CatalogueStandIn::handlePrecheck);
        StandIns.serve(CORE_HOST, CatalogueStandIn::handleCatalogue);
        return port;
    }

    /** What the app submitted (decoded request XML), oldest first. */
    public static List<String> submissions() {
        return new ArrayList<>(SUBMISSIONS);
    }

    /** The files the app uploaded (cover images), oldest first. */
    public static List<byte[]> uploads() {
        return new ArrayList<>(UPLOADS);
    }

    /** Makes every following search answer with this error code (0: answer normally). */
    public static void answerSearchesWithError(int code) {
        forcedErrorCode = code;
    }

    public static void reset() {
        SUBMISSIONS.clear();
        UPLOADS.clear();
        forcedErrorCode = 0;
    }

    // ---- protocol ----

    /** The reverse of the app's request encoding (util/CLZStringMangler.mangledString). */
    public static String decodeRequest(String mangled) throws DataFormatException {
        String base64 = mangled.trim();
        if (base64.length() > 6) {
            base64 = base64.substring(base64.length() - 6) + base64.substring(0, base64.length() - 6);
        }
        byte[] padded = Base64.getMimeDecoder().decode(base64);
        byte[] deflated = new byte[Math.max(0, padded.length - 10)];
        System.arraycopy(padded, Math.min(10, padded.length), deflated, 0, deflated.length);
        return new String(inflateRaw(deflated), StandardCharsets.UTF_8);
    }

    /** The encoding the app's response reader undoes (CLZStringMangler.unmangledString). */
    public static String encodeResponse(String xml) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        deflater.setInput(xml.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static byte[] inflateRaw(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater(true);
        // A raw stream needs one extra byte at the end for the JDK's inflater.
        byte[] input = new byte[data.length + 1];
        System.arraycopy(data, 0, input, 0, data.length);
        inflater.setInput(input);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    // ---- handlers ----

    private static void handlePrecheck(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String barcode = jsonString(body, "barcode");
        boolean partial = barcode != null && PARTIAL_BARCODES.contains(barcode);
        String json = "{\"error\":false,\"isPartial\":" + partial + "}";
        StandIns.reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void handleCatalogue(HttpExchange exchange) throws IOException {
        String path = StandIns.path(exchange);
        if (path.startsWith("/covers/")) {
            StandIns.reply(exchange, 200, "image/png", coverPng(path));
            return;
        }
        Map<String, byte[]> form = parseMultipart(exchange);
        byte[] q = form.get("q");
        if (q == null) {
            StandIns.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        String answer;
        try {
            String requestXml = decodeRequest(new String(q, StandardCharsets.UTF_8));
            answer = answer(requestXml, form);
        } catch (Exception e) {
            answer = errorXml(1, "Invalid request.");
        }
        StandIns.reply(exchange, 200, "text/plain", encodeResponse(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers one decoded request. */
    static String answer(String requestXml, Map<String, byte[]> form) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(requestXml.getBytes(StandardCharsets.UTF_8)));
        String action = text(doc.getDocumentElement(), "action");
        switch (action) {
            case "search": {
                if (forcedErrorCode != 0) {
                    return errorXml(forcedErrorCode, "Search refused.");
                }
                String barcode = text(doc.getDocumentElement(), "barcode");
                String artistTitle = text(doc.getDocumentElement(), "artisttitle");
                String catalogNr = text(doc.getDocumentElement(), "catalognr");
                return searchXml(search(barcode, artistTitle, catalogNr));
            }
            case "detail": {
                Album album = byId(text(doc.getDocumentElement(), "albumid"));
                return album == null ? errorXml(2, "Album not found.") : detailXml(album);
            }
            case "batchdetail": {
                List<Album> albums = new ArrayList<>();
                NodeList ids = doc.getElementsByTagName("albumid");
                for (int i = 0; i < ids.getLength(); i++) {
                    Album album = byId(ids.item(i).getTextContent().trim());
                    if (album != null) {
                        albums.add(album);
                    }
                }
                return batchDetailXml(albums);
            }
            case "urlmetadata": {
                String url = text(doc.getDocumentElement(), "url");
                // The link editor reads the title from <metadata><data>.
                return okOpen() + "<metadata><data>" + esc(titleForUrl(url)) + "</data></metadata>" + okClose();
            }
            case "submit": {
                SUBMISSIONS.add(requestXml);
                // SubmitToCoreWorkFragment reads the submission's id (for the cover uploads) and url.
                String id = String.valueOf(SUBMISSIONS.size());
                return okOpen() + "<data><id>" + id + "</id><url>https://" + CORE_HOST + "/submissions/" + id
                        + "</url></data>" + okClose();
            }
            case "upload":
                SUBMISSIONS.add(requestXml);
                for (Map.Entry<String, byte[]> part : form.entrySet()) {
                    if (!part.getKey().equals("q")) {
                        UPLOADS.add(part.getValue());
                    }
                }
                return okOpen() + okClose();
            default:
                return errorXml(1, "Unknown action.");
        }
    }

    static List<Album> search(String barcode, String artistTitle, String catalogNr) {
        List<Album> found = new ArrayList<>();
        for (Album album : ALBUMS) {
            if (!barcode.isEmpty()) {
                if (digits(album.barcode).equals(digits(barcode))) {
                    found.add(album);
                }
            } else if (!catalogNr.isEmpty()) {
                if (norm(album.catalogNr).equals(norm(catalogNr))) {
                    found.add(album);
                }
            } else if (!artistTitle.isEmpty()) {
                String haystack = (album.artist + " " + album.title).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : artistTitle.toLowerCase(Locale.ROOT).split("\\s+")) {
                    if (!word.isEmpty() && !haystack.contains(word)) {
                        all = false;
                    }
                }
                if (all) {
                    found.add(album);
                }
            }
        }
        return found;
    }

    // ---- XML answers ----

    private static String okOpen() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><response><iserror>0</iserror>"
                + "<code>0</code><message></message></response>";
    }

    private static String okClose() {
        return "</data>";
    }

    static String errorXml(int code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><response><iserror>1</iserror><code>"
                + code + "</code><message>" + esc(message) + "</message></response></data>";
    }

    static String searchXml(List<Album> albums) {
        StringBuilder sb = new StringBuilder(okOpen());
        for (Album album : albums) {
            sb.append(matchXml(album));
        }
        return sb.append(okClose()).toString();
    }

    private static String matchXml(Album album) {
        int tracks = 0;
        for (Disc disc : album.discs) {
            tracks += disc.tracks.size();
        }
        String cover = baseUrl + "/covers/" + album.albumId + "-front.png";
        return "<match>"
                + tag("album_id", album.albumId)
                + tag("disc_id", album.discs.get(0).discId)
                + tag("artist", album.artist)
                + tag("title", album.title)
                + tag("upc", album.barcode)
                + tag("format", album.format)
                + tag("labelnumber", album.catalogNr)
                + tag("matchreleasedate", album.releaseDate)
                + tag("trackcount", String.valueOf(tracks))
                + tag("disccount", String.valueOf(album.discs.size()))
                + tag("hascover", "1")
                + tag("coverfront", cover)
                + tag("thumb", cover)
                + tag("coverlarge", cover)
                + "</match>";
    }

    static String detailXml(Album album) {
        return okOpen() + "<musiclist>" + musicXml(album) + "</musiclist>" + okClose();
    }

    /** One musicdetail per album found: its albumid and, in musicinfo, the album as detail gives it. */
    static String batchDetailXml(List<Album> albums) {
        StringBuilder sb = new StringBuilder(okOpen());
        for (Album album : albums) {
            sb.append("<musicdetail>").append(tag("albumid", album.albumId)).append("<musicinfo><musiclist>")
                    .append(musicXml(album)).append("</musiclist></musicinfo></musicdetail>");
        }
        return sb.append(okClose()).toString();
    }

    private static String musicXml(Album album) {
        String front = baseUrl + "/covers/" + album.albumId + "-front.png";
        String back = baseUrl + "/covers/" + album.albumId + "-back.png";
        String[] date = album.releaseDate.split("-");
        StringBuilder sb = new StringBuilder("<music>")
                .append(tag("script", "details"))
                .append(matchXml(album))
                .append(tag("bpalbumid", album.albumId))
                .append(tag("title", album.title))
                .append("<artists><artist><displayname>").append(esc(album.artist))
                .append("</displayname></artist></artists>")
                .append("<label><displayname>").append(esc(album.label)).append("</displayname></label>")
                .append("<format><displayname>").append(esc(album.format)).append("</displayname></format>")
                .append("<releasedate>").append(tag("year", date[0])).append(tag("month", date[1]))
                .append(tag("day", date[2])).append(tag("date", album.releaseDate)).append("</releasedate>")
                .append(tag("upc", album.barcode))
                .append(tag("labelnumber", album.catalogNr))
                .append(tag("coverfront", front))
                .append(tag("coverback", back))
                .append("<details>");
        for (Disc disc : album.discs) {
            sb.append("<detail>").append(tag("bpdiscid", disc.discId)).append(tag("title", disc.title))
                    .append(tag("lengthsecs", String.valueOf(disc.tracks.stream().mapToInt(track -> track.lengthSecs).sum())))
                    .append("<details>");
            int position = 1;
            for (Track track : disc.tracks) {
                sb.append("<detail type=\"track\">")
                        .append(tag("title", track.title))
                        .append(tag("position", String.valueOf(position++)))
                        .append(tag("lengthsecs", String.valueOf(track.lengthSecs)))
                        .append("</detail>");
            }
            sb.append("</details></detail>");
        }
        return sb.append("</details></music>").toString();
    }

    /** The title of a page: the last part of its path, words capitalised ("a-b" gives "A B"). */
    static String titleForUrl(String url) {
        String path = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder sb = new StringBuilder();
        for (String word : last.split("[-_+.]+")) {
            if (!word.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }

    // ---- helpers ----

    private static Album byId(String id) {
        for (Album album : ALBUMS) {
            if (album.albumId.equals(id)) {
                return album;
            }
        }
        return null;
    }

    private static String text(Element root, String tagName) {
        NodeList list = root.getElementsByTagName(tagName);
        if (list.getLength() == 0) {
            return "";
        }
        Node node = list.item(0);
        return node.getTextContent() == null ? "" : node.getTextContent().trim();
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + esc(value == null ? "" : value) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String digits(String s) {
        String d = s.replaceAll("\\D", "");
        // UPC-A and EAN-13 of one product differ only by a leading 0.
        return d.length() == 12 ? "0" + d : d;
    }

    private static String norm(String s) {
        return s.replaceAll("[\\s-]", "").toLowerCase(Locale.ROOT);
    }

    private static String jsonString(String json, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, byte[]> parseMultipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (m.find()) {
                int contentStart = headersEnd + 4;
                int contentEnd = next - 2; // CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(m.group(1), content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A plain one-colour PNG: front covers blue, back covers grey. */
    private static byte[] coverPng(String path) throws IOException {
        int rgb = path.contains("-back") ? 0x9E9E9E : 0x1E88E5;
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xFF);
                raw.write((rgb >> 8) & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
        ihdr.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(typeBytes);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

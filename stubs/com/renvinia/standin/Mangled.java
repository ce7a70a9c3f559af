// Helper of the stand-ins (not part of the app): the encoding the app's util/CLZStringMangler uses
// on its XML queries and answers. A query arrives as form field "q": raw deflate of the UTF-8 XML
// after 10 padding letters, Base64, the first 6 characters moved to the end. An answer is Base64 of
// the raw deflate of the XML (no padding, no move), which is what the app's unmangledString reads.
package com.renvinia.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class Mangled {
    private Mangled() {}

    /** The query XML of a request the app made through QueryExecutor.mangledQuery. */
    public static String queryXml(byte[] multipartBody, String contentType) {
        String q = new String(formParts(multipartBody, contentType).getOrDefault("q", new byte[0]), StandardCharsets.US_ASCII).trim();
        return unmangleQuery(q);
    }

    public static String unmangleQuery(String q) {
        if (q.length() < 6) {
            return "";
        }
        String base64 = q.substring(q.length() - 6) + q.substring(0, q.length() - 6);
        byte[] padded = Base64.getMimeDecoder().decode(base64);
        byte[] deflated = new byte[Math.max(0, padded.length - 10)];
        System.arraycopy(padded, 10, deflated, 0, deflated.length);
        return new String(inflate(deflated), StandardCharsets.UTF_8);
    }

    /** The answer body for an XML result. */
    public static byte[] answer(String xml) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        deflater.setInput(xml.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return Base64.getEncoder().encode(out.toByteArray());
    }

    /** The query XML of the request being answered. */
    public static String queryXml(HttpExchange exchange) throws IOException {
        byte[] body;
        try (java.io.InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        return queryXml(body, exchange.getRequestHeaders().getFirst("Content-Type"));
    }

    public static void reply(HttpExchange exchange, String xml) throws IOException {
        StandIns.reply(exchange, 200, "text/plain", answer(xml));
    }

    /** An answer with the response block the app's CLZResponse.parseResponse reads, then body. */
    public static String responseXml(boolean isError, int code, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><response><iserror>" + (isError ? 1 : 0)
                + "</iserror><code>" + code + "</code><message>" + Xml.escape(message) + "</message></response>"
                + body + "</result>";
    }

    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater(true);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IllegalArgumentException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body, by field name. */
    public static Map<String, byte[]> formParts(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.US_ASCII);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headerStart = pos + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int dataEnd = next - 2; // the CRLF before the boundary
                byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                parts.put(name, data);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

// Helper of the stand-ins (not part of the app): reading tag texts out of the small XML queries
// the app sends, and escaping text for the answers.
package com.renvinia.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Xml {
    private Xml() {}

    /** Text of the first element named tag, unescaped; null when absent. */
    public static String text(String xml, String tag) {
        List<String> all = all(xml, tag);
        return all.isEmpty() ? null : unescape(stripCdata(all.get(0)));
    }

    /** The inner XML of every element named tag, in order. */
    public static List<String> all(String xml, String tag) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?(/>|>(.*?)</" + Pattern.quote(tag) + ">)", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            found.add(m.group(3) == null ? "" : m.group(3));
        }
        return found;
    }

    public static int intText(String xml, String tag, int fallback) {
        String t = text(xml, tag);
        try {
            return t == null ? fallback : Integer.parseInt(t.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String stripCdata(String s) {
        String t = s.trim();
        return t.startsWith("<![CDATA[") && t.endsWith("]]>") ? t.substring(9, t.length() - 3) : s;
    }

    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}

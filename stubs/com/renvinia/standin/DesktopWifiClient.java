// Stand-in for the desktop program's side of the Wi-Fi import (a LAN peer this build does not have).
// Not part of the app. It builds a small export zip from text data (synch/lookupdata.xml with the
// pick-list entries, synch/music.xml with the albums, in the layout ImportService unpacks) and sends
// it to the app's UploadService on 127.0.0.1 the way the desktop does: read the greeting, send
// "<name> <size> <md5>\r\n", the zip bytes and a closing "\n", then read the "ok".
package com.renvinia.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class DesktopWifiClient {
    private DesktopWifiClient() {}

    /** One album of the export: id, title, artist (id and name), genre (id and name). */
    public static final class Album {
        final int id;
        final String title;
        final int artistId;
        final String artist;
        final int genreId;
        final String genre;

        public Album(int id, String title, int artistId, String artist, int genreId, String genre) {
            this.id = id;
            this.title = title;
            this.artistId = artistId;
            this.artist = artist;
            this.genreId = genreId;
            this.genre = genre;
        }
    }

    /** The export zip; syncType is "replace" (or "fullexport") or "update" (add to what is there). */
    public static byte[] exportZip(String syncType, Album... albums) throws IOException {
        StringBuilder artists = new StringBuilder();
        StringBuilder genres = new StringBuilder();
        StringBuilder items = new StringBuilder();
        for (Album a : albums) {
            String artist = lookUp("artist", a.artistId, a.artist);
            String genre = lookUp("genre", a.genreId, a.genre);
            artists.append(artist);
            genres.append(genre);
            items.append("<item><id>").append(a.id).append("</id><title>").append(Xml.escape(a.title))
                    .append("</title><sorttitle>").append(Xml.escape(a.title)).append("</sorttitle>")
                    .append("<artists>").append(artist).append("</artists>")
                    .append("<genres>").append(genre).append("</genres></item>");
        }
        String lookUpData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sync><lookupdata><artists>" + artists
                + "</artists><genres>" + genres + "</genres></lookupdata></sync>";
        String music = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sync><meta><synctype>" + syncType
                + "</synctype><xmlversion>1</xmlversion><collectionname>Desktop</collectionname>"
                + "<application>Desktop</application><totalcount>" + albums.length + "</totalcount><insertcount>"
                + albums.length + "</insertcount><updatecount>0</updatecount><deletecount>0</deletecount></meta>"
                + "<inserts><itemlist>" + items + "</itemlist></inserts></sync>";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("synch/lookupdata.xml"));
            zip.write(lookUpData.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("synch/music.xml"));
            zip.write(music.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String lookUp(String tag, int id, String name) {
        return "<" + tag + "><id>" + id + "</id><displayname>" + Xml.escape(name) + "</displayname><sortname>"
                + Xml.escape(name) + "</sortname></" + tag + ">";
    }

    /**
     * Sends the zip to the app listening on 127.0.0.1:port; returns what the app answered at the
     * end ("ok" once it has the whole file).
     */
    public static String send(int port, byte[] zip) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            socket.setSoTimeout(20000);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] greeting = new byte[7];
            int read = 0;
            while (read < greeting.length) {
                int n = in.read(greeting, read, greeting.length - read);
                if (n < 0) {
                    throw new IOException("no greeting from the app");
                }
                read += n;
            }
            if (!"Welcome".equals(new String(greeting, StandardCharsets.US_ASCII))) {
                throw new IOException("unexpected greeting");
            }
            out.write(("export.zip " + zip.length + " " + md5Hex(zip) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(zip);
            out.write('\n');
            out.flush();
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

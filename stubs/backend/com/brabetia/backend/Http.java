/*
 * Part of the in-memory replacement of the app's REST backend, for tests and the start command; it
 * is not the real service. This file holds the HTTP plumbing: the request context, JSON and
 * multipart reading, responses, dates and the placeholder PNGs served for catalog images.
 */
package com.brabetia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Http {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    /** Thrown by a handler to answer with a bare status code. */
    static final class Status extends RuntimeException {
        final int code;

        Status(int code) {
            super("HTTP " + code, null, false, false);
            this.code = code;
        }
    }

    /** A response that is not JSON, such as an image. */
    record Raw(byte[] data, String type) {
    }

    /** One part of a multipart body. */
    record Part(String name, String type, byte[] data) {
        /** Text parts of the app's PartMaps are either plain or JSON-encoded by Gson. */
        String text() {
            String s = new String(data, StandardCharsets.UTF_8);
            try {
                JsonElement e = type != null && type.contains("json") ? new JsonParser().parse(s) : null;
                return e == null || !e.isJsonPrimitive() ? s : e.getAsString();
            } catch (RuntimeException notJson) {
                return s;
            }
        }
    }

    static final class Req {
        final HttpExchange ex;
        final String[] path;
        final byte[] body;
        final Map<String, List<String>> query = new HashMap<>();
        List<String> args;
        Model.Account user;
        String token;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.body = ex.getRequestBody().readAllBytes();
            String raw = ex.getRequestURI().getRawPath();
            String[] segs = raw.replaceAll("^/+|/+$", "").split("/");
            path = new String[segs.length];
            for (int i = 0; i < segs.length; i++) path[i] = decode(segs[i].replace("+", "%2B"));
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq <= 0) continue;
                    query.computeIfAbsent(decode(kv.substring(0, eq)), k -> new ArrayList<>()).add(decode(kv.substring(eq + 1)));
                }
            }
        }

        String arg(int i) {
            return args.get(i);
        }

        long id(int i) {
            try {
                return Long.parseLong(args.get(i));
            } catch (NumberFormatException e) {
                throw new Status(404);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The JSON object body; an empty body or the blank "" body reads as {}. */
        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw new Status(400);
            }
        }

        Map<String, Part> parts() {
            return multipart(body, header("Content-Type"));
        }

        /** Absolute URL for a path this server serves, built from the request's Host header. */
        String abs(String path) {
            if (path == null || !path.startsWith("/")) return path;
            String host = header("Host");
            if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            return "http://" + host + path;
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The first of the keys present with a non-null value, as a string. */
    static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        }
        return null;
    }

    static Double dbl(JsonObject o, String... keys) {
        String s = str(o, keys);
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw new Status(400);
        }
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The current UTC time in the given pattern, as a number (yyyyMMdd, yyyyMMddHHmm...). */
    static long now(String pattern) {
        return Long.parseLong(LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(pattern)));
    }

    static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String delim = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so binary parts survive.
        for (String chunk : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(delim))) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (!chunk.startsWith("\r\n") || headerEnd < 0) continue;
            String headers = chunk.substring(0, headerEnd);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
            if (!name.find()) continue;
            byte[] data = chunk.substring(headerEnd + 4, Math.max(headerEnd + 4, chunk.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), new Part(name.group(1), type.find() ? type.group(1).trim() : null, data));
        }
        return parts;
    }

    /** A small solid-colour PNG, its colour taken from the name. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String imageType(byte[] data) {
        if (data.length > 1 && data[0] == (byte) 0x89) return "image/png";
        return data.length > 1 && data[0] == (byte) 0xff && data[1] == (byte) 0xd8 ? "image/jpeg" : "application/octet-stream";
    }
}

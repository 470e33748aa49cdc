package com.torrolin.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/** One request to the stub server, with what the routes read from it. */
public class Call {

    public final String method;
    /** The path without the query, percent-decoded (so %2F in a @Path value is a slash). */
    public final String path;
    public final String rawPath;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final RecordedRequest request;
    public final byte[] body;
    Matcher matcher;

    Call(RecordedRequest request) {
        this.request = request;
        this.method = request.getMethod();
        this.rawPath = request.getPath();
        String p = rawPath;
        int q = p.indexOf('?');
        if (q >= 0) {
            for (String pair : p.substring(q + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            p = p.substring(0, q);
        }
        this.path = decode(p);
        this.body = request.getBody().readByteArray();
    }

    private static String decode(String s) {
        try {
            // A plus sign is kept as a literal plus here, unlike standard form (query-string)
            // decoding, where it means a space: the query a=x+y gives a the value x+y, not x y.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The i-th group of the route's path pattern. */
    public String group(int i) {
        return matcher.group(i);
    }

    public String header(String name) {
        return request.getHeader(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object (an empty one when there is no body). */
    public JsonObject json() {
        if (body.length == 0) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(text());
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A string member of the JSON body, or null. */
    public String str(String key) {
        JsonElement e = json().get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The user name and password of a Basic Authorization header, or null. */
    public String[] basic() {
        String h = header("Authorization");
        if (h == null || !h.startsWith("Basic ")) {
            return null;
        }
        ByteString decoded = ByteString.decodeBase64(h.substring(6).trim());
        if (decoded == null) {
            return null;
        }
        String s = decoded.utf8();
        int colon = s.indexOf(':');
        return colon < 0 ? null : new String[]{s.substring(0, colon), s.substring(colon + 1)};
    }

    /** The token of a Bearer Authorization header, or null. */
    public String bearer() {
        String h = header("Authorization");
        if (h == null) {
            return null;
        }
        return h.startsWith("Bearer ") ? h.substring(7).trim() : null;
    }

    /** One part of a multipart/form-data body. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart body, in order. */
    public List<Part> parts() {
        List<Part> parts = new ArrayList<>();
        String type = header("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart > body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            parts.add(new Part(name.find() ? name.group(1) : null, file.find() ? file.group(1) : null,
                    ct.find() ? ct.group(1).trim() : null, data));
            start = next;
        }
        return parts;
    }

    /** The part of the given name, or null. */
    public Part part(String name) {
        for (Part p : parts()) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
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

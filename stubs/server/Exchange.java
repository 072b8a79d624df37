// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in server and its answer: method, path, query, headers, cookies and
 * body as the app sent them, and the reply helpers (JSON, bytes, redirect). Bodies are capped at
 * 3 MiB (413 beyond): the app sends images of up to 2 MiB, base64 in JSON.
 */
public final class Exchange {
    public static final int MAX_BODY = 3 << 20;

    public final HttpExchange http;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    private byte[] body;

    public Exchange(HttpExchange http) {
        this.http = http;
        this.method = http.getRequestMethod();
        this.path = http.getRequestURI().getPath();
        this.query = parseQuery(http.getRequestURI().getRawQuery());
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            map.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The host the request named (Host header, without port), lower case. */
    public String host() {
        String host = header("Host");
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        return host.toLowerCase();
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    /** The token of "Authorization: Bearer <token>", or null. */
    public String bearer() {
        String auth = header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String token = auth.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    /** The value of cookie name from the Cookie headers, or null. */
    public String cookie(String name) {
        List<String> headers = http.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    public byte[] bodyBytes() throws IOException {
        if (body == null) {
            try (InputStream in = http.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    if (out.size() > MAX_BODY) {
                        throw new HttpError(413, "body_too_large");
                    }
                }
                body = out.toByteArray();
            }
        }
        return body;
    }

    /** The body as a JSON object; an empty body reads as {}; anything else is a 400. */
    public Map<String, Object> json() throws IOException {
        String text = new String(bodyBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new LinkedHashMap<>();
        }
        try {
            return Json.parseObject(text);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "bad_json");
        }
    }

    public void replyJson(int status, Object value) throws IOException {
        reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** {"error": code, "message": message} with status (message left out when null). */
    public void replyError(int status, String code, String message) throws IOException {
        Map<String, Object> error = Json.obj("error", code);
        if (message != null) {
            error.put("message", message);
        }
        replyJson(status, error);
    }

    public void reply(int status, String contentType, byte[] bytes) throws IOException {
        http.getResponseHeaders().set("Content-Type", contentType);
        http.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equals(method);
        http.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    public void redirect(String location) throws IOException {
        http.getResponseHeaders().set("Location", location);
        http.sendResponseHeaders(302, -1);
        http.close();
    }

    public void setCookie(String value) {
        http.getResponseHeaders().add("Set-Cookie", value);
    }

    /** A refusal that the dispatcher turns into {"error": code, "message": ...} with status. */
    public static final class HttpError extends IOException {
        public final int status;
        public final String code;

        public HttpError(int status, String code) {
            this(status, code, null);
        }

        public HttpError(int status, String code, String message) {
            super(message == null ? code : message);
            this.status = status;
            this.code = code;
        }
    }
}

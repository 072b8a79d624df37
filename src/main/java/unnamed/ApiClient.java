package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the owner/mobile back end (/api/mobile/...). The account token, when there is one,
 * goes in the Authorization header; a refused request throws ApiException with the status and the
 * reply's error code.
 */
public final class ApiClient {
    public static final String BASE = "https://pos.example";

    public final String token;
    public final int timeoutMillis;

    public ApiClient(String token) {
        this(token, 30000);
    }

    public ApiClient(String token, int timeoutMillis) {
        this.token = token;
        this.timeoutMillis = timeoutMillis;
    }

    // Second role, the QR module matrix that QrRunPenalty scores: height rows of width cells in
    // modules (byte[height][width]), each -1 while unset, then 0 (light) or 1 (dark). The
    // client fields stay null/0 in this role.
    public int width;
    public int height;
    public Object modules;

    public ApiClient(int width, int height) {
        this.token = null;
        this.timeoutMillis = 0;
        this.width = width;
        this.height = height;
        byte[][] cells = new byte[height][width];
        for (byte[] row : cells) {
            java.util.Arrays.fill(row, (byte) -1);
        }
        this.modules = cells;
    }

    /** URL-encodes a query value as UTF-8 ("a b" gives "a+b"). */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private HttpURLConnection open(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(Math.min(timeoutMillis, 15000));
        connection.setReadTimeout(timeoutMillis);
        connection.setRequestProperty("Accept", "application/json");
        if (token != null && !token.isEmpty()) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        return connection;
    }

    /**
     * Sends the JSON body (none when null) and returns the parsed 2xx reply. Any other status
     * throws ApiException with the reply's "error" (default "request_failed") and "message".
     */
    public JSONObject request(String method, String path, JSONObject body) {
        try {
            return send(method, path, body);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private JSONObject send(String method, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = open(method, path);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // A missing body reads as {}; the 16 MiB limit is RegisterApiClient's.
            String text = stream == null ? "{}" : RegisterApiClient.readLimitedString(stream);
            JSONObject reply;
            try {
                reply = new JSONObject(text.isEmpty() ? "{}" : text);
            } catch (JSONException e) {
                throw new ApiException(status, "bad_response");
            }
            if (status >= 200 && status < 300) {
                return reply;
            }
            String message = reply.optString("message", null);
            throw new ApiException(status, reply.optString("error", "request_failed"), message);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads the acknowledged export archive into the file. The copy stops with IOException
     * "cancelled" when cancelled says so, or "export_too_large" past 500 MB (ExportUtils).
     */
    public void download(File file, BooleanSupplier cancelled) {
        try {
            fetch(file, cancelled);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private void fetch(File file, BooleanSupplier cancelled) throws IOException, JSONException {
        HttpURLConnection connection = open("GET", "/api/mobile/export/download");
        connection.setRequestProperty("Accept", "application/zip");
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                InputStream error = connection.getErrorStream();
                JSONObject reply;
                try {
                    reply = new JSONObject(error == null ? "{}" : RegisterApiClient.readLimitedString(error));
                } catch (JSONException e) {
                    reply = new JSONObject();
                }
                throw new ApiException(status, reply.optString("error", "export_failed"), reply.optString("message", null));
            }
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                ExportUtils.copyWithLimit(input, output, cancelled);
            }
        } finally {
            connection.disconnect();
        }
    }

    // Network and JSON failures leave request/download undeclared, as they do RegisterApiClient's.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Sends JSON requests to the register and sync endpoints of a fixed HTTPS host and keeps a device
 * cookie in private shared preferences. request attaches the stored cookie, writes the optional
 * payload and reads a size-capped body. On a 2xx status it hands pair responses to PairingStore
 * and saves any device cookie from Set-Cookie headers. Other statuses and unparsable bodies become
 * ApiException.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class RegisterApiClient {
  public final SharedPreferences prefs;

  public RegisterApiClient(ContextWrapper wrapper) {
    this.prefs = wrapper.getSharedPreferences("native-register-auth", Context.MODE_PRIVATE);
  }

  /**
   * Reads the stream to its end as UTF-8 in 8 KiB chunks and closes it afterwards; if reading
   * fails, a failure while closing is attached as suppressed to the original error.
   */
  public static String readLimitedString(InputStream stream) throws IOException, ApiException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    String text;

    try {
      byte[] chunk = new byte[8192];

      while(true) {
        int read = stream.read(chunk);
        if (read < 0) {
          text = buffer.toString(StandardCharsets.UTF_8.name());
          break;
        }

        // Bodies over 16 MiB are rejected
        if (buffer.size() + read > 16777216) {
          // The size is checked before each write, so a body of exactly 16 MiB is accepted and one
          // byte more fails.
          throw new ApiException(500, "too_large");
        }

        buffer.write(chunk, 0, read);
      }
    } catch (Throwable e) {
      try {
        stream.close();
      } catch (Throwable closeError) {
        e.addSuppressed(closeError);
      }

      throw e;
    }

    stream.close();
    return text;
  }

  /**
   * Scans every Set-Cookie header, with the name matched case-insensitively, for the device cookie
   * and keeps only the name=value part before the first semicolon; when several match, the last
   * one processed decides what is stored.
   */
  public final void storeCookies(Map<String, List<String>> headers) {
    Iterator entries = headers.entrySet().iterator();

    headerLoop:
    while(entries.hasNext()) {
      Map.Entry entry = (Map.Entry)entries.next();
      if (entry.getKey() != null && ((String)entry.getKey()).equalsIgnoreCase("Set-Cookie")) {
        Iterator values = ((List)entry.getValue()).iterator();

        while(true) {
          String header;
          do {
            if (!values.hasNext()) {
              continue headerLoop;
            }

            header = (String)values.next();
          } while(!header.startsWith("smlaopos_dev="));

          String cookie = header.substring(0, header.indexOf(';') > 0 ? header.indexOf(';') : header.length());
          // An empty value, as in "smlaopos_dev=; Max-Age=0", clears the stored cookie instead of
          // saving it.
          if (cookie.equals("smlaopos_dev=")) {
            this.clearDeviceCookie();
          } else {
            this.prefs.edit().putString("device-cookie", cookie).apply();
          }
        }
      }
    }

  }

  public final void clearDeviceCookie() {
    this.prefs.edit().remove("device-cookie").apply();
  }

  public final boolean hasDeviceCookie() {
    // A missing key reads as empty, so this is true only when a non-empty cookie is stored.
    return !this.prefs.getString("device-cookie", "").isEmpty();
  }

  /**
   * Returns the parsed body for 2xx and otherwise throws ApiException with the body's error
   * field. Checked exceptions escape undeclared through sneakyThrow.
   */
  public final JSONObject request(String method, String path, JSONObject payload) {
    try {
      // Only paths under /api/register/ and exactly /api/sync are allowed; anything else fails
      // before a connection is opened.
      if (!path.startsWith("/api/register/") && !path.equals("/api/sync")) {
        throw new ApiException(400, "bad_path");
      }

      HttpURLConnection connection = (HttpURLConnection)(new URL("https://shop.example" + path)).openConnection();
      connection.setRequestMethod(method);
      // Redirects are not followed, so a 3xx status reaches the non-2xx branch below and becomes
      // an ApiException.
      connection.setInstanceFollowRedirects(false);
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(45000);
      connection.setRequestProperty("Accept", "application/json");
      connection.setRequestProperty("Origin", "https://shop.example");
      connection.setRequestProperty("Referer", "https://shop.example/register");
      connection.setRequestProperty("X-DALBETO-Version-Code", String.valueOf(107));
      String cookie = this.prefs.getString("device-cookie", "");
      if (!cookie.isEmpty()) {
        connection.setRequestProperty("Cookie", cookie);
      }

      try {
        if (payload != null) {
          connection.setDoOutput(true);
          connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
          OutputStream out = connection.getOutputStream();

          try {
            out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
          } catch (Throwable e) {
            if (out != null) {
              try {
                out.close();
              } catch (Throwable closeError) {
                e.addSuppressed(closeError);
              }
            }

            throw e;
          }

          out.close();
        }

        int status = connection.getResponseCode();
        InputStream body;
        // Statuses below 400 read the normal stream and others the error stream; when there is no
        // stream, an empty JSON object is parsed instead.
        if (status < 400) {
          body = connection.getInputStream();
        } else {
          body = connection.getErrorStream();
        }

        String text;
        if (body == null) {
          text = "{}";
        } else {
          text = readLimitedString(body);
        }

        JSONObject response;
        try {
          response = new JSONObject(text);
        } catch (Exception e) {
          // A body that is not a JSON object becomes bad_response, keeping the received status.
          throw new ApiException(status, "bad_response");
        }

        if (status >= 200 && status < 300) {
          // Pairing handling and cookie storage happen only for 2xx responses, pairing first.
          if (path.equals("/api/register/pair")) {
            PairingStore.onPaired(payload, response);
          }

          this.storeCookies(connection.getHeaderFields());
          return response;
        }

        // When the body has no error field, the message is request_failed.
        throw new ApiException(status, response.optString("error", "request_failed"));
      } finally {
        // Runs on every exit from the inner block, including thrown ApiExceptions.
        connection.disconnect();
      }
    } catch (Throwable e) {
      // Every failure, including bad_path, is rethrown unchanged.
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * Forwards one request's network events to React Native's ResponseUtil, passing along only the
 * arguments it takes. toHeaderMap flattens response headers into a map, merging repeated names.
 * readWithProgress decodes a text body in chunks and reports each chunk with a byte count. It gets
 * that count from CountingStream, which writes into a one-element array shared with the read loop.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.ResponseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The network events sent to JavaScript for one request (through React Native's ResponseUtil).
 * devToolsId names the request for developer tools and is not sent.
 */
public final class ReactNetworkEvents {
    private ReactNetworkEvents() {
    }

    /**
     * contentLength is not forwarded; only the code, headers and url go to JavaScript.
     */
    public static void onResponseReceived(ReactApplicationContext context, int requestId, String devToolsId, String url, int code, WritableMap headers, long contentLength) {
        ResponseUtil.onResponseReceived(context, requestId, code, headers, url);
    }

    /**
     * responseType is accepted but not forwarded.
     */
    public static void onDataReceived(ReactApplicationContext context, int requestId, String devToolsId, String data, String responseType) {
        ResponseUtil.onDataReceived(context, requestId, data);
    }

    /**
     * Only the map is forwarded; the raw bytes are not sent.
     */
    public static void onBlobDataReceived(ReactApplicationContext context, int requestId, String devToolsId, WritableMap data, byte[] bytes) {
        ResponseUtil.onDataReceived(context, requestId, data);
    }

    /**
     * contentLength is not forwarded here either.
     */
    public static void onRequestSuccess(ReactApplicationContext context, int requestId, String devToolsId, long contentLength) {
        ResponseUtil.onRequestSuccess(context, requestId);
    }

    public static void onRequestError(ReactApplicationContext context, int requestId, String devToolsId, String message, Throwable error) {
        ResponseUtil.onRequestError(context, requestId, message, error);
    }

    /** Headers as a map; repeated names are joined with ", " in order. */
    public static WritableMap toHeaderMap(ResponseHeaders headers) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            // Names are matched exactly as given. For example, two "Set-Cookie" headers with a and
            // b become "a, b".
            map.putString(name, map.hasKey(name) ? map.getString(name) + ", " + value : value);
        }
        return map;
    }

    /**
     * Reads a text body in chunks, sending each decoded chunk with the bytes read so far and the
     * total (-1 when unknown); characters split across chunks are kept whole.
     */
    public static void readWithProgress(ReactApplicationContext context, int requestId, String devToolsId, ResponseContent body) throws IOException {
        ContentType type = body.contentType();
        // Without a content type or charset the body is read as UTF-8; an unknown charset name
        // makes Charset.forName throw.
        Charset charset = type != null && type.charset != null ? Charset.forName(type.charset) : StandardCharsets.UTF_8;
        long total = body.contentLength();
        // A one-element array lets CountingStream update a count that this loop can read.
        long[] read = new long[1];
        try (InputStream counted = new CountingStream(body.source(), read);
             Reader reader = new InputStreamReader(counted, charset)) {
            char[] chunk = new char[8192];
            int n;
            // InputStreamReader may read bytes ahead of the characters it returns, so read[0] can
            // run ahead of the text sent so far.
            while ((n = reader.read(chunk)) != -1) {
                ResponseUtil.onIncrementalDataReceived(context, requestId, new String(chunk, 0, n), read[0], total);
            }
        }
    }

    /** Counts the bytes read through it into count[0]. */
    public static final class CountingStream extends java.io.FilterInputStream {
        public final long[] count;

        public CountingStream(InputStream in, long[] count) {
            super(in);
            this.count = count;
        }

        @Override
        public int read() throws IOException {
            // End of stream (-1) is not counted.
            int b = super.read();
            if (b != -1) {
                count[0]++;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            // Only positive reads add to the count, so -1 at the end and 0 leave it unchanged.
            if (n > 0) {
                count[0] += n;
            }
            return n;
        }
    }
}

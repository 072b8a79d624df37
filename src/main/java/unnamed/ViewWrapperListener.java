package unnamed;

import com.facebook.react.modules.network.ResponseUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response body that tells JavaScript how much of it has been read (request marker.id, in
 * marker.context). A report goes out when the body ends, or when more than 100 ms passed since the
 * last one (marker.startNanos); "text" responses (marker.name) send none, as their data events
 * carry the progress.
 */
public final class ViewWrapperListener extends ResponseContent {
    public static final long INTERVAL_NANOS = 100L * 1000000L;

    public final ResponseContent body;
    public final PerfMarker marker;
    public long bytesRead;

    public ViewWrapperListener(ResponseContent body, PerfMarker marker) {
        this.body = body;
        this.marker = marker;
    }

    @Override
    public ContentType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public InputStream source() {
        return new ProgressStream(body.source(), this);
    }

    /** Counts n more bytes (n == -1: the end) and reports them when due. */
    public void onRead(int n) {
        boolean done = n == -1;
        if (!done) {
            bytesRead += n;
        }
        long now = System.nanoTime();
        if (!done && now - marker.startNanos <= INTERVAL_NANOS) {
            return;
        }
        if ("text".equals(marker.name)) {
            return;
        }
        ResponseUtil.onDataReceivedProgress(marker.context, marker.id, bytesRead, contentLength());
        marker.startNanos = now;
    }

    /** Passes every read count on to its body. */
    public static final class ProgressStream extends FilterInputStream {
        public final ViewWrapperListener body;

        public ProgressStream(InputStream in, ViewWrapperListener body) {
            super(in);
            this.body = body;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            body.onRead(b == -1 ? -1 : 1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            if (n != 0) {
                body.onRead(n);
            }
            return n;
        }
    }
}

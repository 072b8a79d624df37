package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * One class for several roles, chosen by kind (each role has its own constructor):
 * KIND_CONNECTION_POOL (13): an HTTP client's connection pool; payload is the ConnectionPool
 * keeping idle connections for 5 minutes.
 * KIND_BYTES (30): bytes read from the image disk cache; payload is the ByteBufWrapper holding
 * them, which the receiver closes.
 * KIND_CONTENT_INFO (31): content given to a view (paste, drag and drop, keyboard image); payload
 * is the platform ContentInfo.
 */
public final class Dispatcher2 {
    public static final int KIND_CONNECTION_POOL = 13;
    public static final int KIND_BYTES = 30;
    public static final int KIND_CONTENT_INFO = 31;

    public final int kind;
    public final Object payload;

    public Dispatcher2(int kind) {
        this.kind = kind;
        switch (kind) {
            case KIND_CONNECTION_POOL:
                this.payload = new ConnectionPool(TaskRunner.INSTANCE, 5L, TimeUnit.MINUTES);
                break;
            default:
                throw new IllegalArgumentException("unknown Dispatcher2 kind " + kind);
        }
    }

    public Dispatcher2(ByteBufWrapper bytes) {
        this.kind = KIND_BYTES;
        this.payload = bytes;
    }

    public Dispatcher2(android.view.ContentInfo contentInfo) {
        this.kind = KIND_CONTENT_INFO;
        this.payload = contentInfo;
    }

    /** KIND_CONTENT_INFO: the platform ContentInfo. */
    public Object getContentInfo() {
        return payload;
    }
}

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
 * KIND_STREAMING (21): the last step of the dashboard's preview-stream flow; payload is the flow
 * step, which takes the stream state for its controller: STREAMING once the next frame is shown.
 */
public final class Dispatcher2 implements TransformFunction {
    public static final int KIND_CONNECTION_POOL = 13;
    public static final int KIND_BYTES = 30;
    public static final int KIND_CONTENT_INFO = 31;
    public static final int KIND_STREAMING = 21;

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

    public Dispatcher2(java.util.function.Consumer<StreamState> step, int kind) {
        this.kind = kind;
        this.payload = step;
    }

    /** KIND_STREAMING: the frame arrived, so the preview is streaming; the flow's value is null. */
    @Override
    public Object apply(Object input) {
        if (kind != KIND_STREAMING) {
            throw new IllegalStateException("Dispatcher2 kind " + kind + " is no flow step");
        }
        ((java.util.function.Consumer<StreamState>) payload).accept(StreamState.STREAMING);
        return null;
    }

    /** KIND_CAMERA_IDS (22): the camera ids a presence update is about; payload and ids are the set. */
    public static final int KIND_CAMERA_IDS = 22;
    public Object ids;

    public Dispatcher2(java.util.LinkedHashSet<String> ids) {
        this.kind = KIND_CAMERA_IDS;
        this.payload = ids;
        this.ids = ids;
    }

    /**
     * KIND_PREVIEW_SURFACE (23): a preview's surface request, answered by the surface consumer of
     * its owner (a PreviewUseCase; TaskRunner2 case 13); payload and owner are the use case.
     */
    public static final int KIND_PREVIEW_SURFACE = 23;
    public Object owner;

    public Dispatcher2(PreviewUseCase owner) {
        this.kind = KIND_PREVIEW_SURFACE;
        this.payload = owner;
        this.owner = owner;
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

package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Base class for request builders */
public abstract class ImageRequestBuilder {
    public static final AutoPlayAnimationListener DEFAULT_CONFIG = new AutoPlayAnimationListener();

    /** Exception thrown when no request has been specified. */
    public static final NullPointerException MISSING_REQUEST_ERROR =
        new NullPointerException("No image request was specified!");

    /**
     * One counter shared by all builders. AtomicLong keeps it consistent across threads.
     */
    public static final AtomicLong ID_GENERATOR = new AtomicLong();

    public boolean cacheEnabled;
    public BitmapProcessor postprocessor;

    public Object request;
    public ImageRequest lowResRequest;
    public ImageRequest highResRequest;

    public RequestListener listener;

    /** Sets all values to the defaults. */
    public final void reset() {
        request = null;
        lowResRequest = null;
        highResRequest = null;
        listener = null;
        cacheEnabled = false;
        postprocessor = null;
    }

    /**
     * The high-res request is used only when a low-res request is also set. A high-res request
     * alone yields an EmptyDataSource.
     */
    public final DataSource buildController(Controller controller, String id) {
        /* Build a low-res request data source */
        DataSource lowRes = null;
        if (lowResRequest != null) {
            lowRes = new RequestDataSource(this, controller,
                id, lowResRequest, request, 1);
        }
        /* Combine it with a high-res request data source */
        DataSource highRes = null;
        if (lowRes != null && highResRequest != null) {
            ArrayList<DataSource> dataSourceList =
                new ArrayList<>(2);
            // Order matters to the composite: low-res first, then high-res.
            dataSourceList.add(lowRes);
            dataSourceList.add(
                new RequestDataSource(this, controller,
                    id, highResRequest, request, 1));
            highRes = new CompositeDataSource(dataSourceList);
        }
        /* Return at least something */
        return (highRes != null) ? highRes : (lowRes != null) ? lowRes : new EmptyDataSource(0);
    }

}

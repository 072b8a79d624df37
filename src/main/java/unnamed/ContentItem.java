package unnamed;

/**
 * Content given to a view (a paste, a drop, an image from the keyboard), held as the platform
 * ContentInfo inside payloadFactory.
 */
public final class ContentItem {
    public final Dispatcher2 payloadFactory;

    public ContentItem(Dispatcher2 payloadFactory) {
        this.payloadFactory = payloadFactory;
    }

    @Override
    public String toString() {
        return "ContentInfoCompat{" + payloadFactory.getContentInfo() + "}";
    }
}

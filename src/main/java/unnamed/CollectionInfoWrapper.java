package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The collection information of a node (a list or grid: rows and columns).
 */
public final class CollectionInfoWrapper {
    public final Object collectionInfo;

    public CollectionInfoWrapper(AccessibilityNodeInfo.CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }
}

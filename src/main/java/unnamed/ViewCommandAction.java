/*
 * Holds one pending view update, a view tag with its props map, and replays it on an OpVisitor.
 * Mode 0 becomes updateProps, and any other mode becomes updateLocalData, with the same tag and
 * map in both cases.
 */
package unnamed;

import com.facebook.react.bridge.ReadableMap;

public final class ViewCommandAction extends OpBase {
    public final int mode;
    public final int viewTag;
    public final ReadableMap props;

    public ViewCommandAction(int viewTag, ReadableMap props, int mode) {
        super();
        this.mode = mode;
        this.viewTag = viewTag;
        this.props = props;
    }

    @Override
    public final void apply(OpVisitor visitor) {
        int mode = this.mode;
        ReadableMap props = this.props;
        int viewTag = this.viewTag;
        switch (mode) {
            case 0:
                visitor.updateProps(viewTag, props);
                return;
            default:
                visitor.updateLocalData(viewTag, props);
                return;
        }
    }
}

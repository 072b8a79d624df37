package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An AccessibilityNodeInfo with the newer properties (heading, role description, screen-reader
 * focus) also on platforms that lack them, kept in the node's extras under the AndroidX keys.
 * info and nodeInfo are the same node.
 */
public final class NodeInfoCompat {
    public static final String BOOLEAN_PROPERTY_KEY = "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY";
    public static final String ROLE_DESCRIPTION_KEY = "AccessibilityNodeInfo.roleDescription";
    /** Boolean property bits kept under BOOLEAN_PROPERTY_KEY. */
    public static final int FLAG_SCREEN_READER_FOCUSABLE = 1;
    public static final int FLAG_HEADING = 2;

    public final AccessibilityNodeInfo info;
    public final AccessibilityNodeInfo nodeInfo;

    public NodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
        this.nodeInfo = info;
    }

    public CharSequence getText() {
        return info.getText();
    }

    public void setContentDescription(CharSequence description) {
        info.setContentDescription(description);
    }

    public void setClassName(CharSequence className) {
        info.setClassName(className);
    }

    public void addAction(AccessibilityNodeInfo.AccessibilityAction action) {
        info.addAction(action);
    }

    public void setRoleDescription(CharSequence description) {
        info.getExtras().putCharSequence(ROLE_DESCRIPTION_KEY, description);
    }

    public void setHeading(boolean heading) {
        if (Build.VERSION.SDK_INT >= 28) {
            info.setHeading(heading);
        } else {
            setFlag(FLAG_HEADING, heading);
        }
    }

    /** A boolean property kept in the extras (FLAG_*). */
    public boolean hasFlag(int flag) {
        Bundle extras = info.getExtras();
        return extras != null && (extras.getInt(BOOLEAN_PROPERTY_KEY, 0) & flag) == flag;
    }

    public void setFlag(int flag, boolean value) {
        Bundle extras = info.getExtras();
        int flags = extras.getInt(BOOLEAN_PROPERTY_KEY, 0) & ~flag;
        extras.putInt(BOOLEAN_PROPERTY_KEY, value ? flags | flag : flags);
    }

    /** The relations this node declares; the platform reports only the labelling view. */
    public List<RelationType> getActions() {
        ArrayList<RelationType> relations = new ArrayList<>();
        if (info.getLabeledBy() != null) {
            relations.add(RelationType.LABELED_BY);
        }
        return relations;
    }
}

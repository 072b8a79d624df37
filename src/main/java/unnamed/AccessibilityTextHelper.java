/*
 * Computes the text a screen reader would announce for a view, decides which views carry readable
 * content, and tags nodes with role-based defaults. getAccessibilityText prefers the content
 * description, then the text. For containers it joins the texts of children that
 * hasReadableContent accepts and isHiddenFromReader rejects. hasReadableContent recurses through
 * descendants with the same two predicates. Each child is examined through a fresh
 * AccessibilityNodeInfo filled by the child's own onInitializeAccessibilityNodeInfo.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.dalbeto.pos.R;

import java.util.List;

public abstract class AccessibilityTextHelper {

  /**
   * When info is null, a node is built from the view itself, and a NullPointerException thrown
   * while the view fills it makes the method return null. Otherwise a copy of info's node is read.
   */
  public static CharSequence getAccessibilityText(NodeInfoCompat info, View view) {
    NodeInfoCompat info1;
    if (info == null) {
      AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
      info1 = new NodeInfoCompat(node);
      try {
        view.onInitializeAccessibilityNodeInfo(node);
      } catch (NullPointerException e) {
        info1 = null;
      }
    } else {
      AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(info.info);
      info1 = new NodeInfoCompat(node);
    }

    if (info1 == null) return null;

    CharSequence contentDescription = info1.info.getContentDescription();
    CharSequence text = info1.getText();

    boolean emptyText = text == null || text.length() == 0;
    StringBuilder sb = new StringBuilder();
    // The content description wins unless the view is an EditText that has text. For example, an
    // EditText with description "Name" and text "Bob" yields "Bob", while the same EditText with
    // no text yields "Name".
    if (contentDescription != null && contentDescription.length() != 0 && (!(view instanceof EditText) || emptyText)) {
      return sb.append(contentDescription);
    }
    if (!emptyText) return sb.append(text);

    // A non-container with neither description nor text yields null, whereas a container with no
    // readable children yields an empty string.
    if (!(view instanceof ViewGroup)) return null;

    StringBuilder buf = new StringBuilder();
    ViewGroup vg = (ViewGroup) view;
    int childCount = vg.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = vg.getChildAt(i);
      AccessibilityNodeInfo childNode = AccessibilityNodeInfo.obtain();
      NodeInfoCompat childInfo = new NodeInfoCompat(childNode);
      child.onInitializeAccessibilityNodeInfo(childNode);

      // A child contributes only when it has readable content and isHiddenFromReader is false. Its
      // text is then computed recursively from a fresh node, so nested containers flatten into one
      // comma-separated list.
      if (hasReadableContent(childInfo, child)
          && !isHiddenFromReader(childInfo, child)) {
        CharSequence childText = getAccessibilityText(null, child);
        if (childText != null && childText.length() != 0) {
          buf.append(childText + ", ");
        }
      }
    }
    // Children "A" and "B" build "A, B, ", and the two-character delete leaves "A, B".
    int len = buf.length();
    // Drop the trailing ", " separator.
    if (len > 0) buf.delete(len - 2, len);
    return buf.toString();
  }

  /**
   * Returns false for a node that is not visible to the user. Otherwise it returns true as soon as
   * the node is screen-reader focusable, clickable, long-clickable or focusable, or any entry of
   * getActions equals one of the three relation types checked below.
   */
  public static boolean isHiddenFromReader(NodeInfoCompat info, View view) {
    AccessibilityNodeInfo node = info.info;
    if (!node.isVisibleToUser()) return false;

    boolean screenReaderFocusable;
    // isScreenReaderFocusable exists from API 28. Older versions read the same property through
    // info.hasFlag instead.
    if (Build.VERSION.SDK_INT >= 28) {
      screenReaderFocusable = node.isScreenReaderFocusable();
    } else {
      screenReaderFocusable = info.hasFlag(1);
    }
    if (screenReaderFocusable) return true;

    if (node.isClickable()) return true;

    if (node.isLongClickable()) return true;

    if (node.isFocusable()) return true;

    List<RelationType> actions = info.getActions();
    if (actions.isEmpty()) return false;

    for (RelationType action : actions) {
      if (ObjectsUtil.areEqual(action, RelationType.LABELED_BY)
          || ObjectsUtil.areEqual(action, RelationType.CONTROLLED_BY)
          || ObjectsUtil.areEqual(action, RelationType.DESCRIBED_BY)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks, in order: importance, the node's own text, description and hint, its state
   * description, checkability, a valid range, and then any visible, non-hidden descendant with
   * readable content.
   */
  public static boolean hasReadableContent(NodeInfoCompat info, View view) {
    AccessibilityNodeInfo node = info.info;

    int importantForAccessibility = view.getImportantForAccessibility();
    // Values 2 and 4 are View.IMPORTANT_FOR_ACCESSIBILITY_NO and
    // IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS. NO_HIDE_DESCENDANTS always excludes the
    // view, while NO excludes it only when the node reports no children.
    if (importantForAccessibility == 4 ||
        (importantForAccessibility == 2 && node.getChildCount() <= 0)) {
      return false;
    }

    AccessibilityNodeInfo.CollectionInfo ci = node.getCollectionInfo();
    CollectionInfoWrapper collectionInfo = ci == null ? null : new CollectionInfoWrapper(ci);
    // Text, description and hint count only for nodes without collection info, so a list or grid
    // is not accepted merely for its own label.
    if (collectionInfo == null) {
      CharSequence text = info.getText();
      if (text != null && text.length() != 0) return true;

      CharSequence desc = node.getContentDescription();
      if (desc != null && desc.length() != 0) return true;

      CharSequence hint = node.getHintText();
      if (hint != null && hint.length() != 0) return true;
    }

    CharSequence stateDesc;
    // Below API 30, the state description is read from the extras key the AndroidX compat node
    // uses to store it.
    if (Build.VERSION.SDK_INT >= 30) {
      stateDesc = StateDescriptionCompat.getStateDescription(node);
    } else {
      stateDesc = node.getExtras()
          .getCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.STATE_DESCRIPTION_KEY");
    }
    if (stateDesc != null && stateDesc.length() != 0) return true;

    if (node.isCheckable()) return true;

    AccessibilityNodeInfo.RangeInfo ri = node.getRangeInfo();
    RangeInfoWrapper r = ri == null ? null : new RangeInfoWrapper(ri);
    if (r != null) {
      AccessibilityNodeInfo.RangeInfo rangeInfo = (AccessibilityNodeInfo.RangeInfo) r.rangeInfo;
      float max = rangeInfo.getMax();
      float min = rangeInfo.getMin();
      float c = rangeInfo.getCurrent();
      // A range counts only when it spans a positive width and the current value lies inside it.
      // For example, min 0, max 100 and current 40 passes, while min = max = 5 fails.
      if (max - min > 0.0f && c >= min && c <= max) return true;
    }
    if (node.isCheckable()) return true;
    if (!(view instanceof ViewGroup)) return false;
    ViewGroup vg = (ViewGroup) view;
    int childCount = vg.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = vg.getChildAt(i);
      if (child == null) continue;
      AccessibilityNodeInfo cn = AccessibilityNodeInfo.obtain();
      NodeInfoCompat childInfo = new NodeInfoCompat(cn);
      child.onInitializeAccessibilityNodeInfo(cn);
      // A child qualifies when it is visible to the user, not flagged by isHiddenFromReader, and
      // recursively readable. Null children are skipped, and the first match ends the search.
      if (cn.isVisibleToUser()
          && !isHiddenFromReader(childInfo, child)
          && hasReadableContent(childInfo, child)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the role description from RoleMapper, then adds per-role defaults: some roles become
   * clickable (one also checkable), one becomes a heading, and many get a localized content
   * description from string resources. Ordinals not listed get only the role description.
   */
  public static void applyRoleDescription(NodeInfoCompat info, Role role, Context context) {
    AccessibilityNodeInfo node = info.info;

    info.setRoleDescription(RoleMapper.name(role));

    // Cases are the declaration positions of the Role constants.
    switch (role.ordinal()) {
      case 1:
        node.setClickable(true);
        break;
      case 3:
        node.setClickable(true);
        node.setCheckable(true);
        break;
      case 4:
        info.setContentDescription(context.getString(R.string.link_description));
        break;
      case 6:
        info.setContentDescription(context.getString(R.string.image_description));
        break;
      case 7:
        info.setContentDescription(context.getString(R.string.imagebutton_description));
        node.setClickable(true);
        break;
      case 11:
        info.setContentDescription(context.getString(R.string.summary_description));
        break;
      case 12:
        info.setHeading(true);
        break;
      case 13:
        info.setContentDescription(context.getString(R.string.alert_description));
        break;
      case 15:
        info.setContentDescription(context.getString(R.string.combobox_description));
        break;
      case 16:
        info.setContentDescription(context.getString(R.string.menu_description));
        break;
      case 17:
        info.setContentDescription(context.getString(R.string.menubar_description));
        break;
      case 18:
        info.setContentDescription(context.getString(R.string.menuitem_description));
        break;
      case 19:
        info.setContentDescription(context.getString(R.string.progressbar_description));
        break;
      case 21:
        info.setContentDescription(context.getString(R.string.radiogroup_description));
        break;
      case 22:
        info.setContentDescription(context.getString(R.string.scrollbar_description));
        break;
      case 23:
        info.setContentDescription(context.getString(R.string.spinbutton_description));
        break;
      case 25:
        info.setContentDescription(context.getString(R.string.rn_tab_description));
        break;
      case 27:
        info.setContentDescription(context.getString(R.string.tablist_description));
        break;
      case 28:
        info.setContentDescription(context.getString(R.string.timer_description));
        break;
      case 39:
        info.setContentDescription(context.getString(R.string.toolbar_description));
        break;
      default:
        break;
    }
  }
}

package unnamed;

import android.graphics.Rect;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Virtual views indexed by their extent along the scroll axis (x when horizontal, else y) in an
 * interval tree, so the views overlapping a range are found without testing every view. Each tree
 * node keeps the largest end below it to skip subtrees that cannot overlap.
 */
public final class RectIndex extends AbstractCollection<VirtualView> {
    /** A tree node: one view's interval; maxEnd is the largest end in this subtree. */
    public static final class Node {
        public final TimeInterval interval;
        public int maxEnd;
        public Node left;
        public Node right;

        public Node(TimeInterval interval) {
            this.interval = interval;
            this.maxEnd = interval.end;
        }
    }

    public final boolean horizontal;
    public Node root;
    public final HashMap<String, VirtualView> views = new HashMap<>();
    public final HashMap<String, TimeInterval> intervals = new HashMap<>();

    public RectIndex(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /** The range of rect along the scroll axis, labelled id. */
    public TimeInterval query(Rect rect, String id) {
        return horizontal ? new TimeInterval(rect.left, rect.right, id) : new TimeInterval(rect.top, rect.bottom, id);
    }

    /** Adds (or re-indexes) view under its id. */
    public void insert(VirtualView view) {
        String id = view.getVirtualViewID();
        if (views.containsKey(id)) {
            remove(views.get(id));
        }
        TimeInterval interval = query(view.getContainerRelativeRect(), id);
        views.put(id, view);
        intervals.put(id, interval);
        root = insert(root, interval);
    }

    public static Node insert(Node node, TimeInterval interval) {
        if (node == null) {
            return new Node(interval);
        }
        if (interval.start < node.interval.start) {
            node.left = insert(node.left, interval);
        } else {
            node.right = insert(node.right, interval);
        }
        node.maxEnd = Math.max(node.maxEnd, interval.end);
        return node;
    }

    @Override
    public boolean remove(Object item) {
        if (!(item instanceof VirtualView)) {
            return false;
        }
        String id = ((VirtualView) item).getVirtualViewID();
        TimeInterval interval = intervals.remove(id);
        if (interval == null) {
            return false;
        }
        views.remove(id);
        root = delete(root, interval);
        return true;
    }

    public static Node delete(Node node, TimeInterval interval) {
        if (node == null) {
            return null;
        }
        if (node.interval.equals(interval)) {
            if (node.left == null) {
                return node.right;
            }
            if (node.right == null) {
                return node.left;
            }
            // Two children: the rightmost node of the left subtree takes this place.
            Node rest = node.left;
            Node last = rest;
            while (last.right != null) {
                last = last.right;
            }
            Node replacement = new Node(last.interval);
            replacement.left = delete(rest, last.interval);
            replacement.right = node.right;
            fix(replacement);
            return replacement;
        }
        if (interval.start < node.interval.start) {
            node.left = delete(node.left, interval);
        } else {
            node.right = delete(node.right, interval);
        }
        fix(node);
        return node;
    }

    public static void fix(Node node) {
        int max = node.interval.end;
        if (node.left != null) {
            max = Math.max(max, node.left.maxEnd);
        }
        if (node.right != null) {
            max = Math.max(max, node.right.maxEnd);
        }
        node.maxEnd = max;
    }

    /** Adds to out the ids of the intervals under node that overlap query (shared ends do not count). */
    public static void collect(Node node, TimeInterval query, Set out) {
        if (node == null || node.maxEnd <= query.start) {
            return;
        }
        collect(node.left, query, out);
        if (node.interval.start < query.end && query.start < node.interval.end) {
            out.add(node.interval.id);
        }
        if (node.interval.start < query.end) {
            collect(node.right, query, out);
        }
    }

    /** The view indexed under id, or null. */
    public VirtualView find(String id) {
        return views.get(id);
    }

    @Override
    public Iterator<VirtualView> iterator() {
        return Collections.unmodifiableCollection(views.values()).iterator();
    }

    @Override
    public int size() {
        return views.size();
    }
}

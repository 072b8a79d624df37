package unnamed;

import org.json.JSONObject;

import java.util.Comparator;

/**
 * Orders JSON rows; kind picks the rule.
 * 7: products by name, ignoring case (the van's product search results).
 */
public final class IndexComparator2 implements Comparator<JSONObject> {
    public final int kind;

    public IndexComparator2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(JSONObject a, JSONObject b) {
        switch (kind) {
            case 7:
                return String.CASE_INSENSITIVE_ORDER.compare(a.optString("name"), b.optString("name"));
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}

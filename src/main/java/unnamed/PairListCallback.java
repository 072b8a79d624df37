package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Takes the items a scan or search matched and the codes or names it did not (DispatchTask 23
 * hands both lists over on the UI thread).
 */
public interface PairListCallback {
    void accept(ArrayList<JSONObject> items, ArrayList<String> unmatched);
}

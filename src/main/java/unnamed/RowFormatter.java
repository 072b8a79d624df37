package unnamed;

import org.json.JSONObject;

/**
 * Turns one row of a report list into its three cells: title, subtitle ("" for none) and amount.
 */
public interface RowFormatter {
    String[] toRowCells(JSONObject row);
}

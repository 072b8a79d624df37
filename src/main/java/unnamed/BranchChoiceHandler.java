package unnamed;

import org.json.JSONArray;

/**
 * The branch picked in an owner-screen choice dialog (PosClickListener kinds 13 and 15): its id
 * goes into the one-slot holder the sheet reads, and the branch label is redrawn. Kind 4 is the
 * stock count's branch, kind 8 the branch new stock goes into; both act the same.
 */
public final class BranchChoiceHandler implements ItemPicker {
    public final String[] selectedId;
    public final JSONArray branches;
    public final LabelUpdater label;
    public final int kind;

    public BranchChoiceHandler(String[] selectedId, JSONArray branches, LabelUpdater label, int kind) {
        this.selectedId = selectedId;
        this.branches = branches;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(int which) {
        switch (kind) {
            case 4:
            case 8:
                selectedId[0] = branches.optJSONObject(which).optString("id");
                label.run();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}

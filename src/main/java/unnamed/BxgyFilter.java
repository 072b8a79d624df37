package unnamed;

import java.util.ArrayList;

/**
 * One class, a role per kind; first, second and third hold what the role works with.
 * 12: the lines a buy-x-get-y promotion takes units from: lines the base filter (first) lets
 *     through that match its "buy" targets (second) or its "get" targets (third).
 * 7: the photo menu of the owner screen's new-product form (first, an OwnerScreen; second and
 *    third are its photo and placeholder): take a photo, pick one, or remove it.
 * 1: the end of a printer scan from the register: the progress dialog (first, null when it could
 *    not be shown) closes, then the found devices go to the next callback (second, a
 *    ScanCallback2); third is the register activity.
 * 13: the hook that cancels a preview's pending surface request (first, an InputSurfaceRequest): cancel() tells the
 *     request no surface will come.
 */
public final class BxgyFilter implements LinePredicate, ItemPicker, ScanCallback2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public BxgyFilter(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean test(Object line) {
        switch (kind) {
            case 12: {
                LineState state = (LineState) line;
                return ((LinePredicate) first).test(state)
                        && (CartDiscounts.matchesTargets(state.line, (ArrayList<PromotionTarget>) second)
                        || CartDiscounts.matchesTargets(state.line, (ArrayList<PromotionTarget>) third));
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public final void onScanFinished(java.util.List found) {
        switch (kind) {
            case 1:
                if (first != null) {
                    ((android.app.Dialog) first).dismiss();
                }
                ((ScanCallback2) second).onScanFinished(found);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    public final void cancel() {
        switch (kind) {
            case 13:
                ((InputSurfaceRequest) first).willNotProvideSurface();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public final void onItemSelected(int which) {
        switch (kind) {
            case 7:
                ((OwnerScreen) first).applyPhotoChoice(which);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}

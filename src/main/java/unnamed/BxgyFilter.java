package unnamed;

import java.util.ArrayList;

/**
 * One class, a role per kind; first, second and third hold what the role works with.
 * 12: the lines a buy-x-get-y promotion takes units from: lines the base filter (first) lets
 *     through that match its "buy" targets (second) or its "get" targets (third).
 * 7: the photo menu of the owner screen's new-product form (first, an OwnerScreen; second and
 *    third are its photo and placeholder): take a photo, pick one, or remove it.
 */
public final class BxgyFilter implements LinePredicate, ItemPicker {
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

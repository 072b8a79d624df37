package unnamed;

/**
 * One class, a role per kind; kind is the first constructor argument, and first and second hold
 * what the role works with. Members a role does not use are left alone.
 * 11: the image listener a SafeCloseImageReaderProxy (first) sets on the reader it wraps: each
 *     event goes to the caller's OnImageAvailableListener (second) with the proxy as the reader,
 *     so the caller never sees the wrapped reader.
 * 3: a print job's result, passed on to the caller's PrintCallback (second) through the main
 *    Handler (first), so the caller hears it on the main thread.
 * 8: the end of a printer scan: the devices found (null when Bluetooth is off) go with the
 *    promise (second) to PosReactModule (first, as a BiConsumer of promise and list), which
 *    answers the printer list.
 * 10: the lines of a promotion's unit pool: lines the filter (first) lets through that match the
 *     promotion's "buy" targets (second).
 * 7: the store picker of the owner screen (first, an OwnerScreen): row 0 is "all stores", row i
 *    the store at i - 1 of the stores (second).
 */
public final class Change implements OnImageAvailableListener, PrintCallback, ScanCallback2, LinePredicate, ItemPicker {
    public final int kind;
    public final Object first;
    public final Object second;

    public Change(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onEvent(ImageReaderProxy reader) {
        switch (this.kind) {
            case 11:
                ((OnImageAvailableListener) this.second).onEvent((SafeCloseImageReaderProxy) this.first);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onResult(String message, boolean printed) {
        switch (this.kind) {
            case 3:
                ((android.os.Handler) this.first).post(() -> ((PrintCallback) this.second).onResult(message, printed));
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onScanFinished(java.util.List found) {
        switch (this.kind) {
            case 8:
                ((java.util.function.BiConsumer) this.first).accept(this.second, found);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean test(Object line) {
        switch (this.kind) {
            case 10:
                return ((LinePredicate) this.first).test(line)
                        && CartDiscounts.matchesTargets(((LineState) line).line, (java.util.ArrayList<PromotionTarget>) this.second);
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override
    public final void onItemSelected(int which) {
        switch (this.kind) {
            case 7:
                ((OwnerScreen) this.first).applyStore(which == 0 ? null
                        : ((org.json.JSONArray) this.second).optJSONObject(which - 1).optString("id"));
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}

/*
 * Immutable value naming an event by surface id, view tag and event name, with equality and
 * hashing over all three fields.
 */
package unnamed;

public final class SynchronousEvent {
    public final int surfaceId;
    public final int viewTag;
    public final String eventName;

    public SynchronousEvent(int surfaceId, int viewTag, String eventName) {
        if (eventName == null) {
            // Throwing null raises a NullPointerException, so a missing event name fails at
            // construction and equals and hashCode can later dereference it.
            throw null;
        }
        this.surfaceId = surfaceId;
        this.viewTag = viewTag;
        this.eventName = eventName;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SynchronousEvent)) {
            return false;
        }
        SynchronousEvent e = (SynchronousEvent)object;
        if (this.surfaceId != e.surfaceId) {
            return false;
        }
        if (this.viewTag != e.viewTag) {
            return false;
        }
        String s1 = eventName;
        String s2 = e.eventName;
        int si;
        if (s1 == s2 ||  s1.equals(s2)) {
            si = 1;
        }
        else {
            si = 0;
        }
        if (si == 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31: surfaceId 1 and viewTag 2 give (31 + 2) * 31 =
        // 1023, plus the name's hash.
        return ((Integer.hashCode(surfaceId) * 31 + Integer.hashCode(viewTag)) * 31) + eventName.hashCode();
    }

    @Override
    public final String toString() {
        return "SynchronousEvent(surfaceId=" + surfaceId + ", viewTag=" + viewTag + ", eventName=" + eventName + ")";
    }
}

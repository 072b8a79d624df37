package unnamed;

public abstract class NotificationTexts {
    /** Notification texts longer than this many chars are cut. */
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    /** Null stays null; a longer text keeps its first 5120 chars. */
    public static CharSequence limit(CharSequence text) {
        if (text == null) {
            return null;
        }
        if (text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }
}

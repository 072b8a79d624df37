package unnamed;

/**
 * Hears each value an observed source delivers (through a Change of kind 12).
 */
public interface ValueListener {
    void onValue(Object value);
}

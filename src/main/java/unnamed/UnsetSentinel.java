package unnamed;

/**
 * The "no value" marker of option maps (JavaScript's undefined); OptionReader.UNSET is the one
 * instance.
 */
public final class UnsetSentinel {
    @Override
    public String toString() {
        return "undefined";
    }
}

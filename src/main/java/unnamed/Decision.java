package unnamed;

/** A named decision constant with its number; it prints as its name. */
public final class Decision {
    public final String name;
    public final int value;

    public Decision(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}

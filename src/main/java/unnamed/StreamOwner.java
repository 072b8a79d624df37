package unnamed;

/**
 * What an opened library stream belongs to: the library's file name.
 */
public final class StreamOwner {
    public final String name;

    public StreamOwner(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

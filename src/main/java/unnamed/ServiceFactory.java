package unnamed;

/**
 * Value of a descriptor property: the protobuf-style field number (tag) a field is written under.
 */
public final class ServiceFactory {
    public final int tag;

    public ServiceFactory(int tag) {
        this.tag = tag;
    }
}

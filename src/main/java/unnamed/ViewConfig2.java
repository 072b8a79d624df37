package unnamed;

/**
 * Holder built in several shapes, by kind. The six component slots are what ComponentBundle reads
 * (source, registry, factory, loader, snapshot, scheduler); it casts each to its component type.
 */
public final class ViewConfig2 {
    public final int kind;
    public Object source;
    public Object registry;
    public Object factory;
    public Object loader;
    public Object snapshot;
    public Object scheduler;

    public ViewConfig2(int kind) {
        this.kind = kind;
    }
}

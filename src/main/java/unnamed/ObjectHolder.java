package unnamed;

/** Three mutable slots whose meaning is set by the code that fills them. */
public final class ObjectHolder {
    public Object first;
    public Object second;
    public Object third;

    public ObjectHolder() {}

    public ObjectHolder(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}

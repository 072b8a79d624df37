package unnamed;

/**
 * A fragment: a part of an activity's screen, attached to its host while added. It has no views
 * of its own here, so lookups in its view source fail.
 */
public abstract class Owner {
    /** Null while the fragment is not attached. */
    public FragmentHost host;

    public void attach(FragmentHost host) {
        this.host = host;
    }

    public ViewSource createViewSource() {
        return new FragmentViewSource(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }
}

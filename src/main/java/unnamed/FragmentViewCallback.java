/*
 * Throws IllegalStateException when the observed value is non-null and the fragment's showsDialog
 * flag is set; a null value or a cleared flag does nothing.
 */
package unnamed;

public final class FragmentViewCallback implements ValueObserver {
    public final FragmentBase fragment;

    public FragmentViewCallback(FragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        if (obj != null && this.fragment.showsDialog) {
            throw new IllegalStateException("Fragment " + this.fragment + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
    }
}

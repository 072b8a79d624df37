package unnamed;

/**
 * An AnimationListener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class AnimatorTask implements AnimationListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onCancel() {
    }
}

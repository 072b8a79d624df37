/*
 * Abstract controller contract: subclasses supply mode, level, active, visible and enabled
 * handling, plus reset.
 */
package unnamed;

public abstract class ControllerBase {

    public ControllerBase() {
    }

    public abstract void setMode(int n);

    public abstract boolean isEnabled();

    public abstract void setActive(boolean bl);

    public abstract void setVisible(boolean bl);

    public abstract void reset();

    public abstract void setLevel(int n);
}

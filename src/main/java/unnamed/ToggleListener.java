/*
 * Base for callbacks that receive the new enabled state when something is toggled.
 */
package unnamed;

public abstract class ToggleListener {
    public abstract void onToggle(boolean enabled);
}

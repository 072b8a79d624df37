package unnamed;

/**
 * Settings a view-controller builder was made with; the builders only hold them.
 */
public final class ViewSettings {
}

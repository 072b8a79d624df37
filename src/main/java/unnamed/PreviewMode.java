/*
 * Lists three modes, OFF, ON and PREVIEW, with no fields or behavior.
 */
package unnamed;

public enum PreviewMode {
    OFF,
    ON,
    PREVIEW
}

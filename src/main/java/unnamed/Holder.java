package unnamed;

/**
 * Priority of an option value, strongest first. Reading an option gives the value of its
 * strongest priority; two values of the same ALWAYS_OVERRIDE or REQUIRED priority conflict.
 */
public enum Holder {
    ALWAYS_OVERRIDE,
    REQUIRED,
    OPTIONAL
}

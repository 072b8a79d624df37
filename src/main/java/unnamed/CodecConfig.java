package unnamed;

/** Settings a codec is built with. */
public final class CodecConfig {
}

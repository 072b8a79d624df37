/*
 * A BaseCodec built from a CodecConfig that adds nothing of its own.
 */
package unnamed;

public final class ReadOnlyCodec extends BaseCodec {
    public ReadOnlyCodec(CodecConfig codecConfig) {
        super(codecConfig);
    }
}

package unnamed;

/** A codec and the config it was built with. */
public abstract class BaseCodec {
    public final CodecConfig config;

    public BaseCodec(CodecConfig config) {
        this.config = config;
    }
}

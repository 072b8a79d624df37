package unnamed;

/**
 * Output configuration for API 28 to 32: value holds a PlatformOutputConfig. Dynamic range, mirror
 * mode and stream use case need API 33 (OutputConfigurationWrapper overrides them), so here they
 * are not applied.
 */
public class Api28OutputConfig extends Holder2 {

    public Api28OutputConfig(Object value) {
        super(value);
    }

    /** The platform OutputConfiguration; value must be a PlatformOutputConfig. */
    public Object getConfiguration() {
        Checks2.require(this.value instanceof PlatformOutputConfig);
        return ((PlatformOutputConfig) this.value).configuration;
    }

    public void setDynamicRange(long profile) {
    }

    public void setMirrorMode2(int mirrorMode) {
    }

    public void setStreamUseCase2(long streamUseCase) {
    }
}

/*
 * Holds two independent on/off switches, one for downsampling and one for resize-and-rotate, fixed
 * when the holder is built.
 */
package unnamed;

/**
 * Optional switches of a loading pipeline configuration.
 */
public final class OptionsHolder {
    public final boolean downsampleEnabled;
    public final boolean resizeAndRotateEnabled;

    public OptionsHolder(boolean downsampleEnabled, boolean resizeAndRotateEnabled) {
        this.downsampleEnabled = downsampleEnabled;
        this.resizeAndRotateEnabled = resizeAndRotateEnabled;
    }
}

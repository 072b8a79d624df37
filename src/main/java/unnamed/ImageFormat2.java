/*
 * Five format constants; their order fixes the ordinals, with PRIV as 0.
 */
package unnamed;

public enum ImageFormat2 {
    PRIV, YUV, JPEG, JPEG_R, RAW;
}

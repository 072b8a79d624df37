package unnamed;

/**
 * How one camera zooms (by zoom ratio on API 30+, or by crop region before): the ratio range it
 * offers. Implemented by RequestMonitor (zoom-ratio role) and ViewState2 (crop-region role).
 */
public interface ZoomController {
    float getMinZoom();

    float getMaxZoom();
}

package unnamed;

/** How the camera preview fills its view: FILL_CENTER covers the view, centred, cropping the overflow. */
public enum h31 {
    FILL_CENTER
}

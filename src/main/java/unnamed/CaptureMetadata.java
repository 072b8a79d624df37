package unnamed;

/**
 * What is known about one capture: its tags, states and sensor timestamp.
 */
public interface CaptureMetadata {
    OptionsBundle getSource();

    int getSize();

    long getTimestamp();

    CameraFocusState getFlags();

    CaptureKind getKind();

    CaptureMode getMode();
}

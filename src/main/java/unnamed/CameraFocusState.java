/*
 * The focus states a camera can report, from unknown through locked.
 */
package unnamed;

public enum CameraFocusState {
    UNKNOWN,
    INACTIVE,
    SEARCHING,
    FLASH_REQUIRED,
    CONVERGED,
    LOCKED;

    private CameraFocusState() {
    }
}

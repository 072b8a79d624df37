package unnamed;

/**
 * The owner screen as the shared choice roles see it (Change kind 7, BxgyFilter kind 7), so those
 * classes need not name OwnerActivity. OwnerActivity implements it.
 */
public interface OwnerScreen {
    /** Scopes the screen to one store; null means all stores. */
    void applyStore(String storeId);

    /** The photo choice of the new-product form: 0 camera, 1 gallery, 2 remove the photo. */
    void applyPhotoChoice(int which);
}

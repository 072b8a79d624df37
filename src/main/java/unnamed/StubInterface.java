package unnamed;

import android.os.IInterface;

/**
 * Binder-passable wrapper of a local object (CertBytesHolder wraps one); it adds nothing to
 * IInterface.
 */
public interface StubInterface extends IInterface {
}

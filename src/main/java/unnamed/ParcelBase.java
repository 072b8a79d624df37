package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Local side of a binder interface. With a descriptor, incoming calls must carry that interface
 * token (enforceInterface throws SecurityException otherwise); codes above the user range
 * (0xFFFFFF) go to Binder first. Subclasses answer the user codes in the three-argument
 * onTransact. kind only tells which copy of this base a subclass came from; all behave alike.
 */
public abstract class ParcelBase extends Binder implements IInterface {
    public final String descriptor;
    public final int kind;

    protected ParcelBase(String descriptor, int kind) {
        this.descriptor = descriptor;
        this.kind = kind;
        if (descriptor != null) {
            attachInterface(this, descriptor);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > 0xFFFFFF) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else if (descriptor != null) {
            data.enforceInterface(descriptor);
        }
        return onTransact(code, data, reply);
    }

    /** Handles one user transaction; false means the code is unknown. */
    public boolean onTransact(int code, Parcel data, Parcel reply) throws RemoteException {
        return false;
    }
}

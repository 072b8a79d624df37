/*
 * Base for binder proxies that build request parcels and run synchronous transactions against the
 * stored remote binder. A caller obtains a request parcel, writes its arguments, then hands it to
 * one of the transact methods, each of which recycles the request. The two void variants also
 * recycle the reply. The result variants return the reply on success, so the caller must recycle
 * it after reading.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Shared remote-call plumbing for binder proxies: each request parcel carries
 * the interface descriptor, and replies are checked with {@link Parcel#readException()}.
 */
public abstract class RemoteCallProxy implements IInterface {

    public final int kind;
    public final IBinder remote;
    public final String descriptor;

    public RemoteCallProxy(IBinder remote, String descriptor, int kind) {
        this.kind = kind;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public Parcel obtainRequestParcel() {
        final String desc = this.descriptor;
        // Both kinds build the same parcel, so kind does not change the request header.
        switch (this.kind) {
            case 1: {
                Parcel p = Parcel.obtain();
                p.writeInterfaceToken(desc);
                return p;
            }
            default: {
                Parcel p = Parcel.obtain();
                p.writeInterfaceToken(desc);
                return p;
            }
        }
    }

    // Failures, including RemoteException, propagate undeclared to the caller.
    public void transactVoid(Parcel req, int method) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flag 0 makes the call synchronous, so the reply is filled before readException()
                // inspects it.
                remote.transact(method, req, reply, 0);
                // Rethrows any exception the remote side wrote into the reply.
                reply.readException();
            } finally {
                req.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's need for
            // a terminating statement.
            throw sneakyThrow(t);
        }
    }

    /**
     * Uses flag 0, so it waits for the reply like transactVoid, but declares RemoteException
     * instead of hiding it.
     */
    public void transactOneWay(Parcel req, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(method, req, reply, 0);
            reply.readException();
        } finally {
            req.recycle();
            reply.recycle();
        }
    }

    public Parcel transactForResult(Parcel req, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(method, req, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            req.recycle();
        }
        return reply;
    }

    public Parcel transactAndReadParcel(Parcel req, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(method, req, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            req.recycle();
        }
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

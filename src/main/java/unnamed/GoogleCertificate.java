/*
 * Represents a certificate whose bytes a subclass supplies through getCertBytes; it answers two
 * Binder transaction codes and compares by content. The hash is fixed at construction from the
 * array given there, while transactions and equals read getCertBytes afresh. equals checks that
 * hash first and fetches and compares bytes only when the hashes match.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class GoogleCertificate extends ParcelBase implements IInterface {
    public final int certHash;

    public GoogleCertificate(byte[] bytes) {
        super("com.google.android.gms.common.internal.ICertData", 1);
        // Any array whose length is not exactly 25 is rejected before the hash is taken.
        if (bytes.length != 25) {
            ArgumentChecks.fail();
            throw null;
        }
        certHash = Arrays.hashCode(bytes);
    }

    public static byte[] toBytes(String str) {
        try {
            // ISO-8859-1 maps each char from 0 to 255 to one byte, and every Java platform must
            // support it, so the catch only wraps a case that cannot occur.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        // Only codes 1 and 2 are handled; returning false for any other code leaves it unanswered
        // here.
        if ((code != 1) && (code != 2)) {
            return false;
        }
        if (code == 1) {
            byte[] certBytes = getCertBytes();
            CertBytesHolder holder = new CertBytesHolder(certBytes);
            // The no-exception marker goes first so the reader can parse the reply header before
            // the payload.
            reply.writeNoException();
            ParcelWriters.write(reply, holder);
        } else {
            reply.writeNoException();
            reply.writeInt(certHash);
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof GoogleCertificate)) {
            return false;
        }
        try {
            // Keeps the RemoteException handler below reachable.
            if (false) {
                throw (RemoteException) null;
            }
            GoogleCertificate cert = (GoogleCertificate) obj;
            if (cert.certHash == certHash) {
                byte[] bytes = cert.getCertBytes();
                CertBytesHolder holder = new CertBytesHolder(bytes);
                byte[] bytes1 = (byte[]) CertBytesHolder.unwrap(holder);
                return Arrays.equals(getCertBytes(), bytes1);
            }
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return certHash;
    }

    public abstract byte[] getCertBytes();
}

/*
 * Binder callback for module install calls. onTransact reads a Status plus a transaction-specific
 * parcelable from the data. It completes the listener's task only when the transaction code
 * matches the callbackType given at construction: code 1 pairs with type 0 and code 2 with type 1.
 * Codes 3 and 4 read their data and then always throw. Unknown codes return false so the caller
 * handles them.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public final class ModuleInstallCallbackStub extends ParcelBase implements IInterface {

    /**
     * Fixes which transaction this stub accepts: 0 accepts the install response and 1 the
     * availability response.
     */
    public final int callbackType;
    public final CompletionListener listener;

    public ModuleInstallCallbackStub(CompletionListener listener, int callbackType) {
        // The descriptor names the remote interface these incoming transactions belong to.
        super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallCallbacks", 0);
        this.callbackType = callbackType;
        this.listener = listener;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        int type;
        CompletionListener listener = this.listener;
        int callbackType = this.callbackType;
        switch (code) {
            case 1: {
                Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                TaskResultB moduleInstallResponse = (TaskResultB) ParcelHelper.readParcelable(data, TaskResultB.CREATOR);
                // Runs after both reads and before the type check, so it happens even when a type
                // mismatch then throws.
                ParcelHelper.finishParcel(data);
                type = callbackType;
                switch (type) {
                    case 0: {
                        TaskCompletion.completeTask(status, moduleInstallResponse, listener);
                        return true;
                    }
                    default: {
                        // Thrown when this stub was built for another type, for example a code 1
                        // transaction arriving on a type 1 stub.
                        throw new UnsupportedOperationException();
                    }
                }
            }
            case 2: {
                Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                TaskResult moduleAvailabilityResponse = (TaskResult) ParcelHelper.readParcelable(data, TaskResult.CREATOR);
                ParcelHelper.finishParcel(data);
                type = callbackType;
                switch (type) {
                    case 1: {
                        // Completes the listener's task with the status and availability response,
                        // then reports the transaction as handled.
                        TaskCompletion.completeTask(status, moduleAvailabilityResponse, listener);
                        return true;
                    }
                    default: {
                        throw new UnsupportedOperationException();
                    }
                }
            }
            case 3: {
                Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                ExtraInfo moduleInstallProgress = (ExtraInfo) ParcelHelper.readParcelable(data, ExtraInfo.CREATOR);
                ParcelHelper.finishParcel(data);
                // Progress data is read but not delivered; this code always throws, whatever the
                // callback type.
                throw new UnsupportedOperationException();
            }
            case 4: {
                Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                ParcelHelper.finishParcel(data);
                // Only a Status is read for this code before it throws.
                throw new UnsupportedOperationException();
            }
            default: {
                // Returning false marks the code as not handled here.
                return false;
            }
        }
    }
}

package app.ralrivo;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import request.PendingRequest;

/**
 * Stands for play-services-base's internal API call runner (obfuscated there): the steps a queued
 * Google API call goes through once its client is connected.
 */
public abstract class ApiCall {
    public final int type;

    public ApiCall(int type) {
        this.type = type;
    }

    /** A remote failure as the Status the call reports. */
    public static Status toStatus(RemoteException e) {
        return new Status(19, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
    }

    public abstract boolean allowsAutoResolve(CallContext context);

    public abstract Feature[] getFeatures(CallContext context);

    public abstract void deliverStatus(Status status);

    public abstract void deliverException(Exception exception);

    public abstract void doExecute(CallContext context) throws DeadObjectException;

    public abstract void registerListener(PendingRequest context, boolean hasResult);
}

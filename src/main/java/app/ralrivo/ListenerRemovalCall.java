/*
 * Removes a stored listener registration and completes its task with false. Failures reach the
 * same task, either as an ApiException built from a status or as the raised exception itself.
 */
package app.ralrivo;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey;
import request.PendingRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerRemovalCall extends ApiCall {
	public final TaskCompletionSource completer;

	public ListenerRemovalCall(ListenerKey key, TaskCompletionSource completer) {
		super(4);
		this.completer = completer;
	}

	/**
	 * Auto-resolution of missing features is never allowed for this call.
	 */
	@Override
	public final boolean allowsAutoResolve(CallContext context) {
		ClientRecord record = (ClientRecord) context.records.get(null);
		return false;
	}

	@Override
	public final Feature[] getFeatures(CallContext context) {
		if (((ClientRecord) context.records.get(null)) == null) {
			return null;
		}
		return null;
	}

	@Override
	public final void deliverStatus(Status status) {
		completer.trySetException(new ApiException(status));
	}

	@Override
	public final void deliverException(Exception exception) {
		completer.trySetException(exception);
	}

	@Override
	public final void doExecute(CallContext context) throws DeadObjectException {
		// DeadObjectException is caught ahead of its RemoteException superclass, so the task is
		// failed with a status before the exception is rethrown.
		try {
			removeRegistration(context);
		} catch (DeadObjectException e) {
			deliverStatus(ApiCall.toStatus(e));
			throw e;
		} catch (RemoteException e) {
			deliverStatus(ApiCall.toStatus(e));
		} catch (RuntimeException e) {
			completer.trySetException(e);
		}
	}

	/**
	 * No pending-task bookkeeping is done for this call.
	 */
	@Override
	public final void registerListener(PendingRequest context, boolean hasResult) {
	}

	// Drops the stored registration and reports that nothing was removed
	public final void removeRegistration(CallContext context) throws RemoteException {
		// The result is false whether or not remove found a record.
		ClientRecord record = (ClientRecord) context.records.remove(null);
		completer.trySetResult(Boolean.FALSE);
	}
}

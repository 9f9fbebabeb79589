/*
 * Wraps one feature-gated API method as a call whose outcome settles a task. The method supplies
 * the required features and says whether missing ones may be auto-resolved. doExecute runs the
 * method's callback against the connected client, and any failure ends the task with an exception.
 * registerListener records the task as pending and adds a completion listener on the main thread.
 */
package app.ralrivo;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Map;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import call.ApiMethod;
import request.PendingRequest;

public final class FeatureApiCall extends ApiCall {
	public final TaskCompletionSource completer;
	public final ApiMethod method;
	public final ListenerHolder holder;

	public FeatureApiCall(int apiIndex, ApiMethod method, TaskCompletionSource completer, ListenerHolder holder) {
		super(apiIndex);
		this.completer = completer;
		this.method = method;
		this.holder = holder;
		// Index 2 cannot be paired with a method that auto-resolves missing features.
		if (apiIndex == 2 && method.autoResolve) {
			throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
		}
	}

	@Override
	public final boolean allowsAutoResolve(CallContext context) {
		return this.method.autoResolve;
	}

	@Override
	public final Feature[] getFeatures(CallContext context) {
		return (Feature[]) this.method.features;
	}

	@Override
	public final void deliverStatus(Status status) {
		ApiException exception;
		// A status with a resolution becomes a ResolvableApiException, so the caller can start
		// that resolution; any other status becomes a plain ApiException. trySetException leaves a
		// task that has already completed unchanged.
		if (status.hasResolution()) {
			exception = new ResolvableApiException(status);
		} else {
			exception = new ApiException(status);
		}
		completer.trySetException(exception);
	}

	@Override
	public final void deliverException(Exception exception) {
		completer.trySetException(exception);
	}

	@Override
	public final void doExecute(CallContext context) throws DeadObjectException {
		// DeadObjectException is a RemoteException subclass, so it is caught first and rethrown
		// for the caller to handle the lost connection. Other remote failures become a status, and
		// runtime errors fail the task directly.
		try {
			((androidx.fragment.app.t_2) ((androidx.fragment.app.t_2) this.method.callback).L).w(context.client, completer);
		} catch (DeadObjectException e) {
			throw e;
		} catch (RemoteException e) {
			deliverStatus(ApiCall.toStatus(e));
		} catch (RuntimeException e) {
			completer.trySetException(e);
		}
	}

	@Override
	public final void registerListener(PendingRequest context, boolean hasResult) {
		((Map) context.pendingTasks).put(completer, hasResult);
		// Notifies the request on the main executor once the task completes
		PendingRequest listener = new PendingRequest(context, 28, completer);
		completer.getTask().addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
	}
}

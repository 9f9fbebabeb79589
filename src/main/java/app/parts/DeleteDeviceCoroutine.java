/*
 * Runs a single request that removes the current device through the API client built for the
 * settings activity. invoke goes through create, which makes a fresh instance carrying the same
 * activity, then resumes it with Unit. invokeSuspend never suspends: it finishes in one pass and
 * returns either the client's response or a failure value.
 */
package app.parts;

import util.ApiClientFactory;

import dz.compos.piecesdz.SettingsActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("unchecked")
/** Suspend body that sends DELETE /api/devices/me and wraps the outcome, or the failure, in a result. */
public final class DeleteDeviceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SettingsActivity activity;
    public Object state;

    public DeleteDeviceCoroutine(SettingsActivity settingsActivity, Continuation continuation) {
        // Arity 2 matches the two arguments of Function2.
        super(2, continuation);
        this.activity = settingsActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteDeviceCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object state, Continuation continuation) {
        DeleteDeviceCoroutine coroutine = new DeleteDeviceCoroutine(this.activity, continuation);
        coroutine.state = state;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown here, so no request is sent after it.
        ResultKt.throwOnFailure(result);
        SettingsActivity settingsActivity = this.activity;
        Object outcome;
        try {
            outcome = ApiClientFactory.forContext(settingsActivity).requestJson("DELETE", "/api/devices/me", null);
        } catch (Throwable error) {
            outcome = ResultKt.createFailure(error);
        }
        return outcome;
    }
}

package app.parts;

import util.ApiClientFactory;

import dz.compos.piecesdz.SettingsActivity;

import util.D2_2;

@SuppressWarnings("unchecked")
/** Suspend body that sends DELETE /api/devices/me and wraps the outcome, or the failure, in a result. */
public final class DeleteDeviceCoroutine extends b3.h_2 implements h3.p_2 {

    public final SettingsActivity activity;
    public Object state;

    public DeleteDeviceCoroutine(SettingsActivity settingsActivity, Z2.d_2 continuation) {
        super(continuation);
        this.activity = settingsActivity;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        // A fresh instance is built for each run, so state from one run is never reused.
        return ((DeleteDeviceCoroutine) j((Z2.d_2) obj2, (p3.s_2) obj)).k(V2.g_2.c);
    }

    @Override
    public final Z2.d_2 j(Z2.d_2 continuation, Object state) {
        DeleteDeviceCoroutine coroutine = new DeleteDeviceCoroutine(this.activity, continuation);
        coroutine.state = state;
        return coroutine;
    }

    @Override
    public final Object k(Object result) {
        // The result from resuming is checked first; a failure stored in it is thrown before any
        // request.
        D2_2.b(result);
        p3.s_2 scope = (p3.s_2) this.state;
        SettingsActivity settingsActivity = this.activity;
        Object outcome;
        // Any throwable from the request, not only network errors, ends up as a failure value and
        // is not thrown.
        try {
            outcome = ApiClientFactory.forContext(settingsActivity).requestJson("DELETE", "/api/devices/me", null);
        } catch (Throwable error) {
            outcome = D2_2.a(error);
        }
        return new V2.d_2(outcome);
    }
}

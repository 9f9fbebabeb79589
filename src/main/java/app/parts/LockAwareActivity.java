package app.parts;

import android.content.Intent;

import compat.CompatContextListener;
import compat.SupplierFragment;
import coroutines.CombinedScopeContext;
import coroutines.EmptyScopeContext;
import coroutines.Interceptor;
import coroutines.InterceptorKey;
import coroutines.ScopeContext;
import handlers.MainThreadDispatcher;
import jobs.BasicJob;
import jobs.DispatcherRegistry;
import jobs.JobCancelledException;
import jobs.JobKey;
import jobs.JobState;
import jobs.RootJob;
import jobs.ScopeJob;
import runtime.Checks;
import savedstate.CompatStateProvider;
import savedstate.StateRegistry;
import scheduling.BackgroundDispatcher;
import scopes.ActivityScope;
import scopes.MainLoader;
import util.AppFlags;
import util.LockConfig;
import util.SessionStore;

public abstract class LockAwareActivity extends SupplierFragment {
    public final ActivityScope scope;

    /**
     * Base activity that owns a coroutine scope tied to its lifecycle and shows the lock screen
     * when it is required.
     */
    public LockAwareActivity() {
        ((StateRegistry) savedStateController.registry).registerProvider("androidx:appcompat", new CompatStateProvider(this));
        addContextListener(new CompatContextListener(this));
        // Combine a root job with the main dispatcher, keeping any interceptor last.
        ScopeContext left = new RootJob();
        BackgroundDispatcher dispatcher = DispatcherRegistry.background;
        MainThreadDispatcher mainDispatcher = MainLoader.dispatcher.immediate;
        Checks.requireParam(mainDispatcher, "context");
        EmptyScopeContext empty = EmptyScopeContext.INSTANCE;
        // An empty main dispatcher leaves the root job alone.
        if (mainDispatcher != empty) {
            ScopeContext rest = left.minus(mainDispatcher.getKey());
            if (rest == empty) {
                left = mainDispatcher;
            } else {
                InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                Interceptor interceptor = (Interceptor) rest.find(interceptorKey);
                if (interceptor == null) {
                    left = new CombinedScopeContext(rest, mainDispatcher);
                } else {
                    ScopeContext withoutInterceptor = rest.minus(interceptorKey);
                    if (withoutInterceptor == empty) {
                        left = new CombinedScopeContext(mainDispatcher, interceptor);
                    } else {
                        left = new CombinedScopeContext(new CombinedScopeContext(withoutInterceptor, mainDispatcher), interceptor);
                    }
                }
            }
        }
        // A job is added only if none is present, so the scope can always be cancelled in
        // onDestroy.
        this.scope = new ActivityScope(left.find(JobKey.INSTANCE) == null ? left.plus(new BasicJob()) : left);
    }

    @Override
    public void onDestroy() {
        ActivityScope scope = this.scope;
        ScopeJob job = (ScopeJob) scope.context.find(JobKey.INSTANCE);
        if (job == null) {
            throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + scope)
                    .toString());
        }
        JobState state = (JobState) job;
        // Cancels all work in the scope before the activity is torn down.
        state.cancelInternal(new JobCancelledException(state.cancellationMessage(), null, state));
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Class lockActivity = LockConfig.lockActivity;
        // The lock screen is skipped when no lock activity is set, for exempt activities, and when
        // no session exists.
        if (lockActivity != null && !(this instanceof ExemptActivity) && SessionStore.hasSession(this)) {
            boolean bioEnabled = getSharedPreferences("piecesdz_lock", 0).getBoolean("bio", false);
            boolean unlocked = AppFlags.unlocked;
            // Biometric lock must be turned on in the preferences and the app must not already be
            // unlocked.
            if (bioEnabled && !unlocked) {
                startActivity(new Intent(this, lockActivity));
            }
        }
    }
}

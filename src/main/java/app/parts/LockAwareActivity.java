package app.parts;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import util.AppFlags;
import util.ClassCache;
import util.SessionStore;

public abstract class LockAwareActivity extends AppCompatActivity {
    /** Process-wide scope for work that must outlive one activity, such as saving a new pairing. */
    public static final CoroutineScope appScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()));
    public final CoroutineScope scope;

    /**
     * Base activity that owns a coroutine scope tied to its lifecycle and shows the lock screen
     * when it is required.
     */
    public LockAwareActivity() {
        // Combine a root job with the main dispatcher, keeping any interceptor last.
        // A job is added only if none is present, so the scope can always be cancelled in
        // onDestroy.
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()));
    }

    @Override
    public void onDestroy() {
        Job job = (Job) scope.getCoroutineContext().get(Job.Key);
        if (job == null) {
            throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + scope)
                    .toString());
        }
        // Cancels all work in the scope before the activity is torn down.
        job.cancel(null);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Class lockActivity = ClassCache.cachedClass;
        // The lock screen is skipped when no lock activity is set, for exempt activities, and when
        // no session exists.
        if (lockActivity != null && !(this instanceof BackOwner) && SessionStore.isRegistered(this)) {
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

/*
 * Runs one of three deferred actions, chosen by kind, as either a Kotlin Function0 or a Runnable;
 * run just calls invoke. target is cast without checks, so its type must match the kind.
 */
package app.parts;

import android.content.Intent;

import dz.compos.piecesdz.HomeActivity;
import dz.compos.piecesdz.PairActivity;
import dz.compos.piecesdz.SessionActivity;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredAction implements Function0, Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public final void run() {
        invoke();
    }

    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            // Kind 0 leaves pairing: it opens HomeActivity in a fresh task and finishes the
            // PairActivity it was given.
            case 0:
                PairActivity activity = (PairActivity) obj;
                int i2 = PairActivity.DEFAULT_FLAG;
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(268468224));
                activity.finish();
                break;
            case 1:
                int i3 = SessionActivity.DEFAULT_FLAG;
                ((SessionDialogAction) obj).invoke();
                break;
            // Any kind other than 0 or 1 treats target as an AppCompatActivity, and returns null
            // instead of Unit.
            default:
                ((AppCompatActivity) obj).reportFullyDrawn();
                return null;
        }
        return Unit.INSTANCE;
    }
}

package dz.compos.piecesdz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as the phone's user: wait for the app, pair it by link, open the activity it starts. */
final class Phone {
    private Phone() {
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The wait is bounded by a 20 s limit. Each round runs the main looper's tasks, then
        // sleeps 20 ms so background work can move on.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Pairs by opening the server's link, skips the lock offer, and returns the home screen the app opens. */
    static HomeActivity pair(ShopServerProcess server) throws Exception {
        standin.AndroidKeyStoreProvider.install();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.pairLink()))
                .setClass(RuntimeEnvironment.getApplication(), PairActivity.class);
        Robolectric.buildActivity(PairActivity.class, link).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return (HomeActivity) next();
    }

    /** Builds (creates, starts, resumes) the activity the app started last, or null. */
    static Activity next() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, or when the intent names no component class.
        if (intent == null || intent.getComponent() == null) return null;
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}

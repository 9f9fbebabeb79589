package dz.compos.piecesdz.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: plays the phone's part under Robolectric and nothing more. The app is booted through
 * its manifest (ShopApp), the launcher activity is opened (or the activity a deep link given as -Dstart.link
 * resolves to, as a browser would), and every screen the app then shows gets its visible texts printed and a PNG
 * screenshot saved in target/screens. The Android Keystore stand-in (stubs/android) is installed first, as the
 * device's keystore would be there. -Dstart.taps=A,B taps, in turn, the shown views with those texts (the user's
 * taps, e.g. a dialog's button). -Dstart.seconds says how long to keep the app running (default 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLauncher {
    @Test
    public void start() throws Exception {
        // Installed before any activity is built, so screens that open the Android Keystore find a
        // provider.
        standin.AndroidKeyStoreProvider.install();
        android.app.Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("start.link", "");
        Intent intent;
        if (link.isEmpty()) {
            // Null when no activity is marked as launcher; then nothing is shown and the loop just
            // waits out start.seconds.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // Only activities that accept browser links match, as a browser would ask.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalStateException("no activity opens " + link);
            // Makes the intent explicit; the loop loads the class from getComponent().
            intent.setClassName(app, info.activityInfo.name);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // With the default 20, end is 20000 ms from now.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 20L);
        java.util.List<String> taps = new java.util.ArrayList<>();
        // Empty entries are skipped: "" gives no taps, "A,,B" gives A and B.
        for (String t : System.getProperty("start.taps", "").split(",")) if (!t.isEmpty()) taps.add(t);
        int shown = 0;
        Activity current = null;
        // The deadline bounds only idle waiting; a started activity is still built after it.
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
                // Runs work posted during setup, which may finish this activity or start another.
                idle();
                // An activity that finishes at once is not shown and does not become current.
                if (!a.isFinishing()) {
                    current = a;
                    show(a, dir, ++shown);
                } else {
                    System.out.println("== " + cls.getSimpleName() + " finished at once");
                }
            }
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            // Starts via the application context are recorded on the app's shadow, others on the
            // activity's.
            if (next == null && current != null) next = Shadows.shadowOf(current).getNextStartedActivity();
            // Intents without a component are dropped, as the class is loaded by name.
            intent = next != null && next.getComponent() != null ? next : null;
            if (intent == null) {
                if (System.currentTimeMillis() >= end) break;
                Thread.sleep(200);
                idle();
                // Taps go in order: one whose text is not shown yet is retried next pass, holding
                // back the rest.
                if (!taps.isEmpty() && tap(current, taps.get(0))) {
                    System.out.println("== tapped \"" + taps.remove(0) + "\"");
                    idle();
                }
            }
        }
        if (current != null) show(current, dir, ++shown);
    }

    /** Taps the shown view, in the latest dialog or else the screen, whose text is the given one. */
    private static boolean tap(Activity a, String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, as it covers the screen.
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (found == null && a != null) found = find(a.getWindow().getDecorView(), text);
        // False without a click listener, which leaves the tap pending.
        return found != null && found.performClick();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity a, File dir, int n) throws Exception {
        System.out.println("== screen " + n + ": " + a.getClass().getSimpleName());
        View root = a.getWindow().getDecorView();
        print(root);
        // Before layout the size is 0, which createBitmap rejects.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(dir, String.format("%02d-%s.png", n, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + png.getPath());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty fields print their hint instead.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) System.out.println("   " + s.toString().replace("\n", "\n   "));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}

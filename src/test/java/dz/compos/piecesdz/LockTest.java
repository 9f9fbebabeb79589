/*
 * Robolectric tests of the biometric lock. pairWithLock pairs through a link, accepts the lock
 * offer and passes the prompt, then returns a fresh home screen. Each test then drives the
 * lifecycle or resets AppFlags.unlocked, and checks through nextStarted or lockScreen whether
 * ShopLockActivity is started. The "bio" flag in the "piecesdz_lock" preferences shows whether the
 * lock is on, and AppFlags.unlocked shows whether the current run has passed it. The prompt's
 * outcome is set through ShadowBiometricPrompt.
 */
package dz.compos.piecesdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import util.AppFlags;

/** The biometric lock: turned on at pairing, shown at the app's start and after 30 s away, unlocked by the prompt. */
@RunWith(RobolectricTestRunner.class)
public class LockTest extends ShopServerTest {
    Application app;

    @Before
    public void setUp() {
        // The AndroidKeyStore provider from standin is installed before each test.
        standin.AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
    }

    /** Pairs by link and accepts the lock offer with a passed prompt; returns the home screen's controller. */
    ActivityController<HomeActivity> pairWithLock() throws Exception {
        // The pairing link from the server is sent as a VIEW intent aimed straight at
        // PairActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.pairLink())).setClass(app, PairActivity.class);
        ActivityController<PairActivity> pair = Robolectric.buildActivity(PairActivity.class, link).setup();
        // The dialog shown after pairing is the lock offer. Pressing its positive button opens the
        // biometric prompt.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        // Getting true with false as the default proves the lock flag was stored as on.
        assertTrue(app.getSharedPreferences("piecesdz_lock", 0).getBoolean("bio", false));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The pairing screen is torn down before home is built, so only home is alive afterwards.
        pair.pause().stop().destroy();
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /**
     * Idling first lets posted starts happen. The result is null when nothing was started.
     */
    Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Fails unless the next started screen is the lock screen, then builds that screen from the
     * same intent.
     */
    ShopLockActivity lockScreen() {
        Intent next = nextStarted();
        assertEquals(ShopLockActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShopLockActivity.class, next).setup().get();
    }

    @Test
    public void startWithTheLockOnShowsTheLockScreenAndUnlockingReturns() throws Exception {
        ActivityController<HomeActivity> home = pairWithLock();
        // Right after pairing the app counts as unlocked, so home starts nothing.
        assertNull(nextStarted());
        home.pause().stop().destroy();
        AppFlags.unlocked = false; // the app's process started again

        // Home is started from the launcher intent, as at a fresh app start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        ShopLockActivity lock = lockScreen();
        Phone.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        // A passed prompt finishes the lock screen and marks the run as unlocked.
        assertTrue(lock.isFinishing());
        assertTrue(AppFlags.unlocked);
    }

    @Test
    public void failureCancelAndBackKeepItLocked() throws Exception {
        pairWithLock().pause().stop().destroy();
        AppFlags.unlocked = false;
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShopLockActivity lock = lockScreen();
        Phone.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // A cancelled prompt leaves the lock screen open and shows the failed message.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.biometric_failed), lock.message.getText().toString());

        // The unlock button asks again. A lockout error then shows its own message.
        lock.findViewById(R.id.unlock).performClick();
        Phone.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "too many");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lock.getString(R.string.biometric_lockout), lock.message.getText().toString());

        // Back does not leave the lock screen, and the app stays locked.
        lock.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(lock.isFinishing());
        assertFalse(AppFlags.unlocked);
    }

    @Test
    public void thirtySecondsInTheBackgroundLockAgainAndLessDoesNot() throws Exception {
        ActivityController<HomeActivity> home = pairWithLock();
        home.pause().stop();

        // Twenty seconds in the background is under the limit, so resuming starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        home.restart().resume();
        assertNull(nextStarted());

        home.pause().stop();
        // Thirty-one seconds is past the 30 s limit, so resuming starts the lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        home.restart().resume();
        lockScreen();
    }

    @Test
    public void withoutAnAuthenticatorTheLockIsSwitchedOff() throws Exception {
        pairWithLock().pause().stop().destroy();
        AppFlags.unlocked = false;
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent next = nextStarted();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        ShopLockActivity lock = Robolectric.buildActivity(ShopLockActivity.class, next).setup().get();
        assertTrue(lock.isFinishing());
        // The default here is true, so a false result proves the flag was stored as off.
        assertFalse(app.getSharedPreferences("piecesdz_lock", 0).getBoolean("bio", true));
    }

    @Test
    public void anUnpairedDeviceIsNeverLocked() throws Exception {
        // The lock flag is set on a device that was never paired. Home sends it to pairing, and no
        // lock screen follows.
        app.getSharedPreferences("piecesdz_lock", 0).edit().putBoolean("bio", true).commit();
        AppFlags.unlocked = false;
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(PairActivity.class.getName(), next.getComponent().getClassName());
        assertNull(nextStarted());
    }
}

/*
 * Covers the settings screen opened from the home toolbar, against the shared shop server. Tests
 * check what the screen shows (shop name, identity, switches, status toasts) and what persists:
 * preferences written at once and read back by a fresh SettingsActivity from reopen(). Server
 * effects are read from the server's admin state, as revoked() does. Asynchronous results are
 * awaited by polling for a toast, a biometric prompt or the activity finishing.
 */
package dz.compos.piecesdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.parts.PartsDatabase;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.AppFlags;
import util.SessionStore;

/** The settings screen: shop info, saved switches and sale kind, the lock switch, server status, update, unpair. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ShopServerTest {
    /**
     * The menu action starts SettingsActivity, and Phone.next() returns the activity started next.
     */
    static SettingsActivity openSettings(HomeActivity home) throws Exception {
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        return (SettingsActivity) Phone.next();
    }

    /**
     * Builds a new instance through Robolectric, so what it shows comes from stored state, not
     * from the first instance's views.
     */
    static SettingsActivity reopen(SettingsActivity settings) {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(settings, SettingsActivity.class)).setup().get();
    }

    /**
     * Counts devices marked revoked in the server's admin state; the unpair test compares counts
     * before and after, as other tests pair devices too.
     */
    static int revoked() throws Exception {
        JSONObject devices = ServerOutage.state(server).getJSONObject("devices");
        int n = 0;
        for (java.util.Iterator<String> it = devices.keys(); it.hasNext(); ) if (devices.getJSONObject(it.next()).getBoolean("revoked")) n++;
        return n;
    }

    /**
     * Toasts arrive asynchronously, so callers reset ShadowToast first and this waits until a new
     * one exists.
     */
    static void waitForToast() throws InterruptedException {
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void showsTheShopAndKeepsSwitchesAndSaleKindAcrossARestart() throws Exception {
        SettingsActivity settings = openSettings(Phone.pair(server));
        assertEquals(SessionStore.getShopName(settings), ((TextView) settings.findViewById(R.id.shopName)).getText().toString());
        assertFalse(((TextView) settings.findViewById(R.id.shopName)).getText().toString().isEmpty());
        assertTrue(((TextView) settings.findViewById(R.id.identity)).getText().toString().contains(" · "));
        // Each switch is flipped from whatever it was, so the test holds whatever the defaults
        // are.
        int[] switches = {R.id.swScanContinuous, R.id.swSound, R.id.swBlindCount, R.id.swCountPlusOne};
        boolean[] was = new boolean[4];
        for (int i = 0; i < 4; i++) {
            MaterialSwitch sw = settings.findViewById(switches[i]);
            was[i] = sw.isChecked();
            sw.performClick();
        }
        ((ChipGroup) settings.findViewById(R.id.chipSaleKind)).check(R.id.chipDelivery);

        // The defaults passed to getBoolean only apply to a missing key; each assertion expects
        // the flipped value that the click stored.
        SharedPreferences prefs = settings.getSharedPreferences("piecesdz", 0);
        assertEquals(!was[0], prefs.getBoolean("scanContinuous", true));
        assertEquals(!was[2], prefs.getBoolean("blindCount", false));
        assertEquals("DELIVERY", prefs.getString("saleKind", null));
        // A fresh instance must show the flipped switches and the delivery chip.
        SettingsActivity again = reopen(settings);
        for (int i = 0; i < 4; i++) assertEquals(!was[i], ((MaterialSwitch) again.findViewById(switches[i])).isChecked());
        assertEquals(R.id.chipDelivery, ((ChipGroup) again.findViewById(R.id.chipSaleKind)).getCheckedChipId());
    }

    @Test
    public void lockSwitchAsksBeforeItTurnsOn() throws Exception {
        SettingsActivity settings = openSettings(Phone.pair(server));
        MaterialSwitch lock = settings.findViewById(R.id.swBiometric);
        SharedPreferences prefs = settings.getSharedPreferences("piecesdz_lock", 0);
        assertTrue(lock.isEnabled());
        // The click opens a biometric prompt instead of turning the switch on; switch and bio
        // preference stay off until authentication succeeds.
        lock.performClick();
        Phone.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertFalse(lock.isChecked());
        assertFalse(prefs.getBoolean("bio", false));
        // A user cancel leaves both off.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isChecked());
        assertFalse(prefs.getBoolean("bio", false));

        lock.performClick();
        Phone.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // Success turns the switch on, stores bio, sets AppFlags.unlocked, and the state survives
        // a reopen.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Phone.waitUntil(() -> lock.isChecked());
        assertTrue(prefs.getBoolean("bio", false));
        assertTrue(AppFlags.unlocked);
        assertTrue(((MaterialSwitch) reopen(settings).findViewById(R.id.swBiometric)).isChecked());
    }

    @Test
    public void lockSwitchIsOffWithoutAnAuthenticator() throws Exception {
        HomeActivity home = Phone.pair(server);
        ((ShadowBiometricManager) Shadow.extract(home.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        SettingsActivity settings = openSettings(home);
        assertFalse(settings.findViewById(R.id.swBiometric).isEnabled());
        assertEquals(settings.getString(R.string.biometric_unavailable),
                ((TextView) settings.findViewById(R.id.biometricSub)).getText().toString());
    }

    @Test
    public void serverStatusToastsThePartCountOrTheFailure() throws Exception {
        HomeActivity home = HomeTest.home(server);
        SettingsActivity settings = openSettings(home);
        settings.findViewById(R.id.btnReport).performClick();
        // The button is disabled while the check runs and enabled again once its toast is shown.
        assertFalse(settings.findViewById(R.id.btnReport).isEnabled());
        waitForToast();
        // The success toast embeds the local part count after the reload.
        int parts = PartsDatabase.getInstance(settings).countParts();
        assertTrue(parts > 0);
        assertEquals(settings.getString(R.string.settings_server_status_ok, parts), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.findViewById(R.id.btnReport).isEnabled());

        // a full reload that fails after the catalogue was emptied leaves the next ordinary sync a full one
        ShadowToast.reset();
        // Only the catalogue path answers 503, and the finally block restores it even if the wait
        // fails, so later steps and tests reach a working server.
        ServerOutage.outage(server, "/api/v1/catalog");
        try {
            settings.findViewById(R.id.btnReport).performClick();
            waitForToast();
        } finally {
            ServerOutage.outage(server, null);
        }
        assertEquals(settings.getString(R.string.settings_server_status_fail), ShadowToast.getTextOfLatestToast());
        // The catalogue stays empty after the failed reload, and an ordinary sync from the home
        // button then restores the full count.
        assertEquals(0, PartsDatabase.getInstance(settings).countParts());
        HomeTest.syncByButton(home);
        assertEquals(parts, PartsDatabase.getInstance(settings).countParts());

        ShadowToast.reset();
        // Pointing the server preference at port 1 on loopback makes the connection itself fail,
        // which gives the separate network-failure message.
        settings.getSharedPreferences("piecesdz", 0).edit().putString("server", "https://127.0.0.1:1").commit();
        settings.findViewById(R.id.btnReport).performClick();
        waitForToast();
        assertEquals(settings.getString(R.string.settings_server_status_fail_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckSaysTheAppIsCurrent() throws Exception {
        SettingsActivity settings = openSettings(Phone.pair(server));
        // btnCopySetup runs the update check here; the toast reports the app as current and the
        // button is usable again afterwards.
        settings.findViewById(R.id.btnCopySetup).performClick();
        waitForToast();
        assertEquals(settings.getString(R.string.settings_up_to_date, "2.4.0"), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.findViewById(R.id.btnCopySetup).isEnabled());
    }

    @Test
    public void unpairRemovesTheDeviceAndOpensPairing() throws Exception {
        SettingsActivity settings = openSettings(Phone.pair(server));
        int revoked = revoked();
        // btnRebind opens a confirmation, and only its positive button unpairs.
        settings.findViewById(R.id.btnRebind).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unpairing finishes settings and starts PairActivity next.
        Phone.waitUntil(() -> settings.isFinishing());
        Intent next = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PairActivity.class.getName(), next.getComponent().getClassName());
        // Locally the registration is gone and the parts database emptied; on the server exactly
        // one more device is revoked.
        assertFalse(SessionStore.isRegistered(settings));
        assertEquals(0, PartsDatabase.getInstance(settings).countParts());
        assertEquals(revoked + 1, revoked());
    }
}

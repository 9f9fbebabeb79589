package dz.compos.piecesdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import app.parts.AppRelease;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.SessionStore;

/** Self-update against the server stand-in serving release 11: check, card, download, verification, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static File apk;
    static ShopServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        apk = File.createTempFile("release", ".apk");
        byte[] bytes = new byte[300_000];
        new Random(11).nextBytes(bytes);
        Files.write(apk.toPath(), bytes);
        server = new ShopServerProcess("--release-apk", apk.getPath(), "--release-code", "11", "--release-name", "2.5.0");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        apk.delete();
    }

    static HomeActivity homeWithCard(ShopServerProcess s) throws Exception {
        HomeActivity home = Phone.pair(s);
        Phone.waitUntil(() -> home.updateCard.getVisibility() == View.VISIBLE && !home.opening);
        return home;
    }

    static AlertDialog dialog() throws Exception {
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        // Clearing the latest dialog before the click lets a following dialog() call wait for a
        // newly shown dialog instead of returning the one just pressed. Idling the main looper
        // then runs the work the click posted.
        ShadowDialog.reset();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void theCardDownloadsVerifiesAndStartsTheInstallerAfterTheUnknownSourcesStep() throws Exception {
        // With installs from unknown sources not yet allowed, Install leads to the sources dialog
        // and to a settings intent for this package instead of to the installer.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        HomeActivity home = homeWithCard(server);
        assertEquals("Version 2.5.0 is available", home.updateText.getText().toString());
        assertEquals(11, SessionStore.getPendingRelease(home).versionCode);

        home.updateCard.performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);             // "Install"
        AlertDialog sources = dialog();
        assertEquals(app().getString(R.string.update_sources_message),
                ((android.widget.TextView) sources.findViewById(android.R.id.message)).getText().toString());
        press(sources, DialogInterface.BUTTON_POSITIVE);              // "Open settings"
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());

        // the user allows it and comes back: the install resumes
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Intent[] installer = new Intent[1];
        Phone.waitUntil(() -> (installer[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The APK reaches the installer as a content URI under the updates authority, with read
        // permission granted, and points at the cached PiecesDZ-11.apk checked below.
        assertEquals("content://dz.compos.piecesdz.updates/updates/PiecesDZ-11.apk", installer[0].getDataString());
        assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File got = new File(app().getCacheDir(), "updates/PiecesDZ-11.apk");
        // The downloaded file must hash the same as the served APK, and no .part file may remain
        // next to it.
        assertEquals(sha256(apk), sha256(got));
        assertFalse(new File(got.getPath() + ".part").exists());
    }

    @Test
    public void aMandatoryReleaseIsOfferedAgainAndAChangedFileIsRefused() throws Exception {
        File file = File.createTempFile("mandatory", ".apk");
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        ShopServerProcess own = new ShopServerProcess("--release-apk", file.getPath(), "--release-code", "12",
                "--release-mandatory");
        try {
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
            HomeActivity home = homeWithCard(own);
            home.updateCard.performClick();
            AlertDialog offer = dialog();
            // The mandatory offer is not cancelable, and after Later a fresh dialog must show,
            // which press makes dialog() wait for.
            assertFalse(shadowOf(offer).isCancelable());
            press(offer, DialogInterface.BUTTON_NEGATIVE);              // "Later": asked again
            AlertDialog again = dialog();
            assertTrue(again.isShowing());

            Files.write(file.toPath(), new byte[] {9, 9, 9, 9, 9, 9, 9, 9});   // same size, other bytes
            ShadowToast.reset();
            // Once the file has changed behind the announced release, Install ends in the
            // corrupt-file toast, with no APK kept under updates and no installer started.
            press(again, DialogInterface.BUTTON_POSITIVE);
            Phone.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app().getString(R.string.update_err_corrupt), ShadowToast.getTextOfLatestToast());
            assertFalse(new File(app().getCacheDir(), "updates/PiecesDZ-12.apk").exists());
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            own.stop();
            file.delete();
        }
    }

    @Test
    public void settingsFindsTheSameReleaseAndHomeAsksAtMostEverySixHours() throws Exception {
        HomeActivity home = homeWithCard(server);
        // Home's check leaves a non-zero updateChecked value in the piecesdz preferences.
        assertTrue(app().getSharedPreferences("piecesdz", 0).getLong("updateChecked", 0) > 0);

        home.toolbar.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        SettingsActivity settings = (SettingsActivity) Phone.next();
        // The reset makes dialog() wait for the offer that the copy-setup button brings up rather
        // than an earlier dialog. Its title names 2.5.0, the same release Home found.
        ShadowDialog.reset();
        settings.findViewById(R.id.btnCopySetup).performClick();
        AlertDialog offer = dialog();
        assertEquals(app().getString(R.string.update_title, "2.5.0"),
                ((android.widget.TextView) offer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // within six hours Home asks nobody and shows the remembered answer
        SessionStore.setPendingRelease(app(), new AppRelease(13, "9.9", "", 1, "00", "/downloads/PiecesDZ-13.apk", false));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Phone.waitUntil(() -> again.updateInfo != null && !again.opening);
        assertEquals("Version 9.9 is available", again.updateText.getText().toString());
    }

    @Test
    public void startDropsInstalledOrUnreadableApksAndAStaleRelease() throws Exception {
        HomeActivity home = homeWithCard(server);
        File dir = new File(app().getCacheDir(), "updates");
        // An older and a newer APK name and a non-APK file are planted in the updates folder, and
        // release 9 is stored as pending. Only create runs on the new Home, so the effects
        // asserted below come from its startup alone.
        dir.mkdirs();
        for (String name : new String[] {"PiecesDZ-10.apk", "PiecesDZ-12.apk", "notes.txt"})
            Files.write(new File(dir, name).toPath(), new byte[] {1});
        SessionStore.setPendingRelease(app(), new AppRelease(9, "2.3", "", 1, "00", "/downloads/PiecesDZ-9.apk", false));
        Robolectric.buildActivity(HomeActivity.class).create();
        assertFalse(new File(dir, "PiecesDZ-10.apk").exists());
        assertFalse(new File(dir, "notes.txt").exists());
        assertTrue(new File(dir, "PiecesDZ-12.apk").exists());
        assertNull(SessionStore.getPendingRelease(app()));
        assertNotNull(home);
    }

    static String sha256(File f) throws Exception {
        // Renders the SHA-256 digest as lowercase hex, two digits per byte, so the 32 bytes give a
        // 64-character string that assertEquals can compare.
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(f.toPath()))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}

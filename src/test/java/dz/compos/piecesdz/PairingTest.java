/*
 * Runs the pairing screen under Robolectric against the server process from ShopServerTest. Before
 * each test the standin.AndroidKeyStoreProvider is installed, and the application context is kept
 * for building intents and reading strings. Tests reach PairActivity through the launcher intent,
 * a VIEW intent carrying a link, the manual link dialog, and a QR code image fed to the camera
 * through a system property. They then check SessionStore registration, the local catalogue, the
 * lock-offer dialog that follows a pairing, and the status text and re-enabled buttons after a
 * refused or failed attempt.
 */
package dz.compos.piecesdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.parts.PartsDatabase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.SessionStore;

/** The app's start on a fresh install, and pairing by link, manual entry and QR scan against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest extends ShopServerTest {
    Application app;

    @Before
    public void setUp() {
        // Installed before any activity is built, as Phone.pair also does.
        standin.AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
    }

    PairActivity openLink(String link) {
        // setClass sends the VIEW intent straight to PairActivity, so no intent-filter resolution
        // is involved.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, PairActivity.class);
        return Robolectric.buildActivity(PairActivity.class, intent).setup().get();
    }

    @Test
    public void freshInstallStartsOnThePairingScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // With no session stored, the home screen finishes itself and starts PairActivity, which
        // the next lines build from the started intent.
        assertTrue(home.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PairActivity.class.getName(), next.getComponent().getClassName());
        PairActivity pair = Robolectric.buildActivity(PairActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, pair.findViewById(R.id.btnScan).getVisibility());
        // On a fresh start both ways to pair are offered: the scan button is visible and the link
        // button enabled.
        assertTrue(pair.linkButton.isEnabled());
    }

    @Test
    public void deepLinkPairsLoadsTheCatalogueAndOpensHome() throws Exception {
        PairActivity pair = openLink(server.pairLink());
        // The scan button is disabled as soon as a link is being handled, before any reply
        // arrives.
        assertFalse(pair.scanButton.isEnabled());
        // The lock offer showing is the sign that pairing finished; by then the session is
        // registered and the catalogue already holds parts.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SessionStore.isRegistered(app));
        assertTrue(PartsDatabase.getInstance(app).countParts() > 0);
        // the biometric lock offer: skip it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Skipping the offer is what starts HomeActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void manualLinkDialogPairs() throws Exception {
        PairActivity pair = Robolectric.buildActivity(PairActivity.class).setup().get();
        pair.linkButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ePairPin)).setText(server.pairLink());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until some later dialog replaces the link dialog as the latest one.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(SessionStore.isRegistered(app));
    }

    @Test
    public void scannedQrCodePairs() throws Exception {
        File png = File.createTempFile("pair", ".png");
        // Renders the link as a 300 by 300 QR matrix, then paints each module black (0) when set
        // and white (0xFFFFFF) otherwise into an RGB image saved as PNG.
        BitMatrix qr = new QRCodeWriter().encode(server.pairLink(), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) image.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
        ImageIO.write(image, "png", png);
        // This property names the image the camera path reads; it is cleared once the pairing is
        // seen.
        System.setProperty("piecesdz.camera.image", png.getPath());
        // Granted up front; the test expects the camera box to be visible right after the click.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PairActivity pair = Robolectric.buildActivity(PairActivity.class).setup().get();
        pair.scanButton.performClick();
        assertEquals(View.VISIBLE, pair.cameraBox.getVisibility());
        // the lock offer that follows pairing; a dialog left by an earlier test does not count
        Phone.waitUntil(() -> SessionStore.isRegistered(app) && ShadowDialog.getLatestDialog() != null);
        System.clearProperty("piecesdz.camera.image");
    }

    @Test
    public void linksThatAreNotPairingLinksAreRefused() {
        // Two refused links with different messages: an https link with a short t value gives
        // qr_not_found, and a piecesdz link with an http server and a 24-letter token gives
        // qr_not_found_unreleased. After both, scanning is enabled again and nothing is
        // registered.
        PairActivity pair = openLink("https://127.0.0.1/pair?t=short");
        assertTrue(pair.status.getText().toString().startsWith(app.getString(R.string.qr_not_found)));
        pair = openLink("piecesdz://pair?u=http://127.0.0.1:1&t=abcdefghijklmnopqrstuvwx");
        assertTrue(pair.status.getText().toString().startsWith(app.getString(R.string.qr_not_found_unreleased)));
        assertTrue(pair.scanButton.isEnabled());
        assertFalse(SessionStore.isRegistered(app));
    }

    @Test
    public void usedTokenAndUnreachableServerFailAndLetTheUserRetry() throws Exception {
        String link = server.pairLink();
        openLink(link);
        // Waiting for the first pairing's lock offer makes sure its token is already used before
        // the same link is opened a second time.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        PairActivity again = openLink(link);
        Phone.waitUntil(() -> again.scanButton.isEnabled());
        // The reused token is refused with not_pairable, and the link button is enabled again so
        // the user can retry.
        assertEquals(app.getString(R.string.pair_error_not_pairable), again.status.getText().toString());
        assertTrue(again.linkButton.isEnabled());
        // Port 1 on the loopback address is expected to refuse the connection, which gives
        // pair_error_failed rather than a pairing refusal.
        PairActivity offline = openLink("piecesdz://pair?u=https://127.0.0.1:1&t=abcdefghijklmnopqrstuvwx");
        Phone.waitUntil(() -> offline.scanButton.isEnabled());
        assertEquals(app.getString(R.string.pair_error_failed), offline.status.getText().toString());
    }
}

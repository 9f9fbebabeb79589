/*
 * Drives the purchase session screen, opened from the home buy tile, through the SessionScreen
 * helpers, with camera permission granted and codes fed either by typing or by pointing the camera
 * path at a generated barcode image. Tests pick or add a supplier, add catalogue parts, parts only
 * the server knows and brand-new parts, price the lines and check out. They then read the server's
 * state to confirm the purchase, the created parts, stock and suppliers. The photo test answers
 * camera and gallery requests by hand and follows the picture from its staging folder through the
 * saved draft to the image the server serves back.
 */
package dz.compos.piecesdz;

import static dz.compos.piecesdz.SessionScreen.dialog;
import static dz.compos.piecesdz.SessionScreen.nextMessage;
import static dz.compos.piecesdz.SessionScreen.press;
import static dz.compos.piecesdz.SessionScreen.row;
import static dz.compos.piecesdz.SessionScreen.serverState;
import static dz.compos.piecesdz.SessionScreen.serverStock;
import static dz.compos.piecesdz.SessionScreen.text;
import static dz.compos.piecesdz.SessionScreen.type;
import static dz.compos.piecesdz.SessionScreen.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.robolectric.annotation.GraphicsMode;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.parts.CartLine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The purchase session from the home tile: supplier, unknown codes and new parts, checkout and the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSessionTest extends ShopServerTest {
    static SessionActivity openPurchase() throws Exception {
        // Granted before the screen opens, because the scan helper feeds codes through the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return SessionScreen.open(server, R.id.tileBuy);
    }

    /** Films a code with the camera until the screen reacts to it. */
    static void scan(SessionActivity s, String code) throws Exception {
        // Points the camera at a PNG of the code, and clears the property afterwards so the image
        // does not carry into later steps.
        System.setProperty("piecesdz.camera.image", SessionScreen.barcodePng(code).getPath());
        // Returns once dialogOpen turns true; Phone.waitUntil fails the test after 20 seconds
        // otherwise.
        Phone.waitUntil(() -> s.dialogOpen);
        System.clearProperty("piecesdz.camera.image");
    }

    static CartLine newPartLine(SessionActivity s) {
        // A new part is a line with no partId; the first such line is returned, or null when every
        // line is a catalogue part.
        for (CartLine l : s.lines) if (l.partId == null) return l;
        return null;
    }

    @Test
    public void purchaseFromANewSupplierWithACataloguePartAndATemplatePartReachesTheServer() throws Exception {
        // Read first so the end can check the purchase added exactly one unit to the server.
        int stockBefore = serverStock(server, "P0001");
        SessionActivity s = openPurchase();
        // a new supplier from the picker's header row
        s.findViewById(R.id.headerButton).performClick();
        row(dialog().findViewById(R.id.list), 0).performClick();
        Dialog add = dialog();
        type(add, R.id.et_dlg_name, "Pièces Kabylie");
        type(add, R.id.et_dlg_phone, "0770 11 22 33");
        type(add, R.id.et_dlg_ref, "PK");
        press(add, DialogInterface.BUTTON_POSITIVE);
        // The new supplier is set on the screen asynchronously, hence the wait before reading it.
        Phone.waitUntil(() -> s.supplier != null);
        assertEquals("Pièces Kabylie", s.supplier.name);

        typeCode(s, "4011558738205");
        // Amounts are held in hundredths: the catalogue part costs 800, stored as 80000, just as
        // the 1500 typed later becomes 150000.
        assertEquals(80000L, s.lines.get(0).unit);
        // a code the shop lacks but the server knows: the add-part dialog comes filled from the template
        scan(s, "4006633171138");
        // Waits until the latest dialog has a partName field, that is, the add-part dialog rather
        // than one shown earlier.
        Phone.waitUntil(() -> SessionScreen.dialog().findViewById(R.id.partName) != null);
        Dialog part = dialog();
        assertEquals("Filtre à huile (cartouche)", text(part, R.id.partName));
        assertEquals("4006633171138", text(part, R.id.partBarcode));
        type(part, R.id.qtyInput, "2");
        press(part, DialogInterface.BUTTON_POSITIVE);
        CartLine line = newPartLine(s);

        // the new line has no cost yet: checkout refuses until it is priced
        s.findViewById(R.id.primaryButton).performClick();
        assertEquals(s.getString(R.string.purchase_line_no_cost), ShadowToast.getTextOfLatestToast());
        // On the first row, line_delete opens a dialog with a price field, where the missing cost
        // is entered.
        row(s.findViewById(R.id.linesView), 0).findViewById(R.id.line_delete).performClick();
        Dialog edit = dialog();
        type(edit, R.id.price, "1500");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(150000L, line.unit);

        s.findViewById(R.id.primaryButton).performClick();
        Dialog form = dialog();
        form.findViewById(R.id.pay_all).performClick();
        // 800 + 2 × 1500 = 3800 DA
        assertEquals("3800", text(form, R.id.paidInput));
        String supplierId = s.supplier.id;
        form.findViewById(R.id.btnSave).performClick();
        // The app's amount can contain non-breaking spaces, as in "3 800,00 DA"; replacing them
        // with plain spaces lets the expected text match the message.
        assertEquals(s.getString(R.string.message_purchase_recorded_body, "3 800,00 DA").replace('\u00a0', ' '), nextMessage(form));

        JSONObject state = serverState(server);
        JSONArray purchases = state.getJSONArray("purchases");
        JSONObject purchase = purchases.getJSONObject(purchases.length() - 1);
        // The server also records in hundredths: 3800 paid becomes 380000.
        assertEquals(380000, purchase.getLong("paid"));
        // Key "0" of newParts gives the server id of the part created from the template line, used
        // to look up its name.
        String newId = purchase.getJSONObject("newParts").getString("0");
        assertEquals("Filtre à huile (cartouche)", state.getJSONObject("parts").getJSONObject(newId).getString("name"));
        // Only the typed catalogue part adds to P0001, one unit.
        assertEquals(stockBefore + 1, serverStock(server, "P0001"));
        assertEquals(supplierId, purchase.getString("supplierId"));
        assertEquals("Pièces Kabylie", state.getJSONObject("suppliers").getJSONObject(supplierId).getString("name"));
        // A recorded purchase empties the cart.
        assertTrue(s.lines.isEmpty());
    }

    @Test
    public void checkoutNeedsASupplierAndTheSupplierNameTwoLetters() throws Exception {
        SessionActivity s = openPurchase();
        typeCode(s, "GDB1330");
        s.findViewById(R.id.primaryButton).performClick();
        // Without a supplier, checkout shows this toast and opens the supplier picker instead of
        // the payment form.
        assertEquals(s.getString(R.string.choose_supplier_first), ShadowToast.getTextOfLatestToast());
        // the picker opens instead of the form; its header adds a supplier
        row(dialog().findViewById(R.id.list), 0).performClick();
        Dialog add = dialog();
        type(add, R.id.et_dlg_name, "X");
        press(add, DialogInterface.BUTTON_POSITIVE);
        // A one-letter name is refused: the dialog stays open with its notice shown and no
        // supplier is set.
        assertTrue(add.isShowing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_dlg_notice).getVisibility());
        assertNull(s.supplier);
        // an existing supplier chosen from the list
        press(add, DialogInterface.BUTTON_NEGATIVE);
        s.findViewById(R.id.headerButton).performClick();
        Dialog picker = dialog();
        type(picker, R.id.search, "Oran");
        // Row 0 is the picker's add-supplier header, so the first search match for "Oran" sits at
        // row 1 and is expected to be F002.
        row(picker.findViewById(R.id.list), 1).performClick();
        assertEquals("F002", s.supplier.id);
    }

    @Test
    public void unknownCodesAreLookedUpOwnPartsImportedOthersGetAnEmptyDialog() throws Exception {
        SessionActivity s = openPurchase();
        // a part another device created on the server after this phone's catalogue sync
        String code = "2900000000017";
        // Records a purchase straight on the server whose line creates a new part with this
        // barcode, so the part exists on the server but not in the phone's synced catalogue.
        SessionScreen.serverPurchase(server, new JSONObject().put("supplierId", "F001").put("paid", 0).put("lines", new JSONArray()
                .put(new JSONObject().put("qty", 1).put("unitCost", 1000).put("newPart", new JSONObject().put("name", "Bougie test").put("barcode", code)))));
        scan(s, code);
        Phone.waitUntil(() -> !s.lines.isEmpty());
        assertEquals("Bougie test", s.lines.get(0).name);
        // The scanned code is found on the server and the part imported, so the line carries a
        // partId and is no new part.
        assertNotNull(s.lines.get(0).partId);
        // typed, an unknown code opens the empty add-part dialog at once
        typeCode(s, "ZZ-404");
        Dialog part = dialog();
        // A typed unknown code opens the add-part dialog with an empty name and the code as its
        // reference.
        assertEquals("", text(part, R.id.partName));
        assertEquals("ZZ-404", text(part, R.id.partReference));
        press(part, DialogInterface.BUTTON_POSITIVE);
        // Confirming without a name keeps the dialog open; it closes only once a name is typed.
        assertTrue("a new part needs a name", part.isShowing());
        type(part, R.id.partName, "Pièce inconnue");
        press(part, DialogInterface.BUTTON_POSITIVE);
        assertFalse(part.isShowing());
        assertEquals("Pièce inconnue", newPartLine(s).name);
        assertFalse(s.dialogOpen);
    }

    /** Answers the app's last camera or gallery request as that app would. */
    static void answer(SessionActivity s, Intent data) {
        // getNextStartedActivityForResult takes the pending request off the queue, and
        // receiveResult then delivers RESULT_OK with the given data to it.
        Intent asked = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(asked, Activity.RESULT_OK, data);
    }

    static File jpeg() throws Exception {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        // Each column gets colour x * 0x10101 modulo 0xFFFFFF, for example 0x010101 for column 1,
        // so the picture is not one flat colour; every call writes a new temp file.
        for (int x = 0; x < 320; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, x * 0x10101 % 0xFFFFFF);
        File f = File.createTempFile("label", ".jpg");
        ImageIO.write(image, "jpg", f);
        return f;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewPartsPhotoFromTheCameraAppReachesThePartTheServerCreated() throws Exception {
        SessionActivity s = openPurchase();
        s.findViewById(R.id.headerButton).performClick();
        Dialog picker = dialog();
        type(picker, R.id.search, "Oran");
        row(picker.findViewById(R.id.list), 1).performClick();
        // Choosing a supplier from the picker sets the search field's hint, checked here in
        // English.
        assertEquals("Name, reference or barcode", ((android.widget.EditText) s.findViewById(R.id.searchInput)).getHint().toString());
        // a photo picked in a new-part dialog that is then cancelled leaves no file behind
        typeCode(s, "ZZ-GONE");
        Dialog gone = dialog();
        gone.findViewById(R.id.ocrGallery).performClick();
        answer(s, new Intent().setData(Uri.fromFile(jpeg())));
        Phone.waitUntil(() -> gone.findViewById(R.id.photoBox).getVisibility() == View.VISIBLE);
        press(gone, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the dialog deletes its staged photo, leaving the part-photos folder empty.
        assertEquals(0, new File(s.getFilesDir(), "part-photos").listFiles().length);
        typeCode(s, "ZZ-PHOTO");
        Dialog part = dialog();
        type(part, R.id.partName, "Rétroviseur gauche");
        // a gallery photo is stored, then removed again
        part.findViewById(R.id.ocrGallery).performClick();
        answer(s, new Intent().setData(Uri.fromFile(jpeg())));
        Phone.waitUntil(() -> part.findViewById(R.id.photoBox).getVisibility() == View.VISIBLE);
        File photos = new File(s.getFilesDir(), "part-photos");
        File[] staged = photos.listFiles();
        assertEquals(1, staged.length);
        part.findViewById(R.id.photoRemove).performClick();
        // Removing the photo deletes the staged file and hides the photo box.
        assertFalse(staged[0].exists());
        assertEquals(View.GONE, part.findViewById(R.id.photoBox).getVisibility());
        // the camera app writes its picture through the FileProvider
        part.findViewById(R.id.ocrCamera).performClick();
        // Peeking leaves the request queued so answer() can take it later; EXTRA_OUTPUT carries
        // the Uri the camera app is asked to write to.
        Intent asked = shadowOf(s).peekNextStartedActivityForResult().intent;
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = s.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(jpeg().toPath()));
        }
        // The camera answers with no data, since its picture is already in the output Uri.
        answer(s, null);
        Phone.waitUntil(() -> part.findViewById(R.id.photoBox).getVisibility() == View.VISIBLE);
        press(part, DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog leaves no ocr/label.jpg in the cache directory, and the new line's
        // photo path points to a file that exists.
        assertFalse(new File(s.getCacheDir(), "ocr/label.jpg").exists());
        String photo = newPartLine(s).photo;
        assertTrue(new File(photo).exists());
        // the draft keeps the new part and its photo when the screen is closed and opened again
        s.finish();
        // Rebuilding the screen from the same intent restores the saved draft: the new part, its
        // photo and the supplier.
        SessionActivity again = Robolectric.buildActivity(SessionActivity.class, s.getIntent()).setup().get();
        CartLine line = newPartLine(again);
        assertEquals(photo, line.photo);
        assertEquals("Rétroviseur gauche", line.newPart.getString("name"));
        assertEquals("F002", again.supplier.id);

        row(again.findViewById(R.id.linesView), 0).findViewById(R.id.line_delete).performClick();
        Dialog edit = dialog();
        type(edit, R.id.price, "2500");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        again.findViewById(R.id.primaryButton).performClick();
        Dialog form = dialog();
        // Saves with the form's default payment; nextMessage consumes the result message.
        form.findViewById(R.id.btnSave).performClick();
        nextMessage(form);

        JSONArray purchases = serverState(server).getJSONArray("purchases");
        String newId = purchases.getJSONObject(purchases.length() - 1).getJSONObject("newParts").getString("0");
        // The photo upload completes after the purchase, so the server's images map is polled; the
        // lambda wraps checked exceptions because BooleanSupplier cannot throw them.
        Phone.waitUntil(() -> { try { return serverState(server).getJSONObject("images").has(newId); } catch (Exception e) { throw new RuntimeException(e); } });
        assertFalse("the staged copy goes once uploaded", new File(photo).exists());
        // the server serves it back as the part's image
        String link = server.pairLink();
        // Pairs a second device with the link's token, the text after "&t=" (hence the + 3), to
        // get a device token for the bearer header.
        String device = SessionScreen.post(server, "/api/devices/pair", null, new JSONObject().put("token", link.substring(link.indexOf("&t=") + 3))
                .put("name", "check").put("platform", "android").put("appVersion", "1")).getString("deviceToken");
        HttpURLConnection get = (HttpURLConnection) new URL(server.origin + "/api/v1/parts/" + newId + "/image").openConnection();
        get.setRequestProperty("Authorization", "Bearer " + device);
        BufferedImage served = ImageIO.read(get.getInputStream());
        // The served image decodes to the 320-pixel width of the JPEG sent.
        assertEquals(320, served.getWidth());
    }
}

package dz.compos.piecesdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.parts.MoneyFormat;
import app.parts.PartRecord;
import app.parts.PartsDatabase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Stock search, barcode scans (local, imported from the server, unknown) and the part screen's count. */
@RunWith(RobolectricTestRunner.class)
public class StockTest extends ShopServerTest {
    static StockActivity openStock(HomeActivity home) throws Exception {
        home.findViewById(R.id.tileVariants).performClick();
        return (StockActivity) Phone.next();
    }

    /**
     * Sets the search text, advances the main looper by 200 ms, then waits until searchJob has
     * completed, so callers read results and count only after the search has finished.
     */
    static void type(StockActivity stock, String text) throws Exception {
        stock.search.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Phone.waitUntil(() -> stock.searchJob.isCompleted());
    }

    /** Points the camera at a barcode image and opens the stock screen, which scans it. */
    static StockActivity scan(HomeActivity home, String code) throws Exception {
        // The bars are encoded at 400 by 200, the same size as the image, so each matrix cell maps
        // to one pixel: set cells become black (0) and the rest white (0xFFFFFF).
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 200);
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", png);
        System.setProperty("piecesdz.camera.image", png.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return openStock(home);
    }

    static Object next() throws Exception {
        // The one-element array carries the activity out of the lambda, and the wait repeats until
        // Phone.next yields a non-null value. Checked exceptions are rethrown wrapped in
        // RuntimeException.
        Object[] found = new Object[1];
        Phone.waitUntil(() -> {
            try {
                return (found[0] = Phone.next()) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return found[0];
    }

    @Test
    public void searchFindsPartsByNameAndReferenceAndOpensThePart() throws Exception {
        StockActivity stock = openStock(Phone.pair(server));
        // Going by the test's name, 'huile' hits a part name and 'GDB 1330' a reference. A text
        // that matches nothing leaves the count view visible.
        type(stock, "huile");
        assertEquals(1, stock.results.size());
        assertEquals("P0001", ((PartRecord) stock.results.get(0)).id);
        type(stock, "GDB 1330");
        assertEquals("P0002", ((PartRecord) stock.results.get(0)).id);
        type(stock, "no such thing");
        assertEquals(View.VISIBLE, stock.count.getVisibility());
        type(stock, "bougie");

        // The RecyclerView is measured and laid out by hand at 1000 by 2000 because
        // findViewHolderForAdapterPosition(0) has no bound row to return until a layout pass has
        // run.
        RecyclerView results = stock.resultsView;
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(MoneyFormat.formatAmountWithCurrency(((PartRecord) stock.results.get(0)).priceRetail),
                ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals(stock.getString(R.string.stock_info, 60), ((TextView) row.findViewById(R.id.tvqty)).getText().toString());
        row.performClick();
        PartActivity part = (PartActivity) Phone.next();
        assertEquals("Bougie d'allumage", ((TextView) part.findViewById(R.id.name)).getText().toString());
        assertEquals("60", ((TextView) part.findViewById(R.id.quantity)).getText().toString());
        assertEquals("087295101011", ((TextView) part.findViewById(R.id.barcode)).getText().toString());
    }

    @Test
    public void scannedBarcodeOpensItsPart() throws Exception {
        scan(Phone.pair(server), "4011558738205");
        PartActivity part = (PartActivity) next();
        assertEquals("P0001", part.part.id);
    }

    @Test
    public void codeUnknownLocallyIsLookedUpOnTheServerAndImported() throws Exception {
        HomeActivity home = Phone.pair(server);
        PartsDatabase db = PartsDatabase.getInstance(home);
        // Importing P0003 with active set to false leaves findPartById returning null. The scan
        // below therefore misses locally, and the part is found locally only after it has come
        // from the server.
        db.importParts(new JSONArray().put(new JSONObject().put("id", "P0003").put("active", false)));
        assertNull(db.findPartById("P0003"));
        scan(home, "4009026501357");
        PartActivity part = (PartActivity) next();
        assertEquals("P0003", part.part.id);
        assertNotNull(db.findPartById("P0003"));
    }

    @Test
    public void codesTheShopDoesNotStockSaySo() throws Exception {
        HomeActivity home = Phone.pair(server);
        scan(home, "4006633171138"); // a catalogue template: "known", not the shop's own
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast names the scanned code, and the null from Phone.next shows that no screen was
        // opened for it.
        assertEquals(home.getString(R.string.scan_unknown, "4006633171138"), ShadowToast.getTextOfLatestToast());
        assertNull(Phone.next());
    }

    @Test
    public void partCountReachesTheServer() throws Exception {
        Phone.pair(server);
        PartActivity part = OutboxTest.count("P0004", 55);
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(part.getString(R.string.msg_saved_stock, 55), ShadowToast.getTextOfLatestToast());
        assertEquals("55", ((TextView) part.findViewById(R.id.quantity)).getText().toString());
        assertEquals(55, ServerOutage.state(server).getJSONObject("parts").getJSONObject("P0004").getInt("stock"));
    }

    @Test
    public void countTheServerRefusesIsReportedAndUndone() throws Exception {
        HomeActivity home = Phone.pair(server);
        PartsDatabase db = PartsDatabase.getInstance(home);
        db.importParts(new JSONArray().put(new JSONObject().put("id", "GONE2").put("reference", "GONE 2")
                .put("refNorm", "gone2").put("name", "Removed part").put("stock", 4).put("minStock", 0)
                .put("priceRetail", 100).put("priceSemi", 0).put("priceWhole", 0)));
        PartActivity part = OutboxTest.count("GONE2", 9);
        // The wait passes only for a showing dialog that has no R.id.qty view. After that, the
        // stock back at 4, the shown quantity and a pending count of 0 show that the count was
        // undone rather than queued.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.qty) == null);
        assertEquals(4, db.findPartById("GONE2").stock);
        assertEquals("4", ((TextView) part.findViewById(R.id.quantity)).getText().toString());
        assertEquals(0, db.pendingCount());
    }

    @Test
    public void countOfANonNumberIsRefused() throws Exception {
        Phone.pair(server);
        // With -1 the dialog stays open and pendingCount stays 0, so nothing was queued. The
        // negative button then closes the dialog.
        PartActivity part = OutboxTest.count("P0001", -1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, PartsDatabase.getInstance(part).pendingCount());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}

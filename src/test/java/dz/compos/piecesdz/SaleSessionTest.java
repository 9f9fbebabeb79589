/*
 * Drives the sale screen opened from the products tile with Robolectric against the running shop
 * server, then checks both the screen's state and the server's JSON state. Static helpers wrap the
 * taps a user makes (open, checkout, pick a customer, undo, swipe) and return the dialog or line
 * involved. Each test chains them in the order the screen needs: lines first, then the customer,
 * then the checkout form, its submit and the result message. One test calls
 * InvoiceTotalsCalculator directly to pin the VAT, discount and stamp arithmetic the form shows.
 * Amounts on the server and in cart lines are in hundredths of a dinar, so 105000 is 1050 DA.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.parts.CartLine;
import app.parts.Percent;
import app.parts.PartsDatabase;
import app.parts.Totals;

import com.google.android.material.chip.Chip;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.InvoiceTotalsCalculator;

/** The sale session from the home tile: adding parts, the cart, the customer, checkout and the server. */
@RunWith(RobolectricTestRunner.class)
public class SaleSessionTest extends ShopServerTest {
    /**
     * Pairs with the shared server and taps the products tile, so each call pairs again before
     * opening its session.
     */
    static SessionActivity openSale() throws Exception {
        return SessionScreen.open(server, R.id.tileProducts);
    }

    /**
     * Linear search over the session's lines by part id. It returns the first match, or null when
     * the part isn't in the cart, which the scanning test polls on.
     */
    static CartLine line(SessionActivity s, String partId) {
        for (CartLine l : s.lines) if (partId.equals(l.partId)) return l;
        return null;
    }

    /**
     * Returns whatever dialog is latest after the primary button's click, normally the checkout
     * form. If the click opened none, dialog() hands back an older dialog or fails its not-null
     * assertion.
     */
    static Dialog checkout(SessionActivity s) {
        s.findViewById(R.id.primaryButton).performClick();
        return dialog();
    }

    /**
     * Row 1, not 0, is clicked because row 0 of the picker list is the walk-in entry, as the tier
     * test shows. The search text must therefore narrow the list to the wanted customer first.
     */
    static void pickCustomer(SessionActivity s, String search) {
        s.findViewById(R.id.headerButton).performClick();
        Dialog picker = dialog();
        type(picker, R.id.search, search);
        row(picker.findViewById(R.id.list), 1).performClick();
    }

    @Test
    public void saleOfScannedSearchedAndEditedPartsReachesTheServer() throws Exception {
        // Stock is read before the sale so the later assertions compare differences, not absolute
        // counts that earlier sales on the shared server may have changed.
        int[] before = {serverStock(server, "P0001"), serverStock(server, "P0002"), serverStock(server, "P0003")};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SessionActivity s = openSale();
        // The property points the camera at a generated Code 128 image. The test waits for the
        // resulting line and clears the property straight after, so only this one scan comes from
        // it.
        System.setProperty("piecesdz.camera.image", SessionScreen.barcodePng("4009026501357").getPath());
        Phone.waitUntil(() -> line(s, "P0003") != null);
        System.clearProperty("piecesdz.camera.image");
        typeCode(s, "4011558738205");
        s.searchInput.setText("GDB13");
        // Search results appear asynchronously, so the test waits until the results list is
        // visible before tapping its first row.
        Phone.waitUntil(() -> s.resultsView.getVisibility() == View.VISIBLE);
        row(s.resultsView, 0).performClick();
        // New lines go to the top of the list: the searched part, added last, is at index 0 and
        // the scanned part, added first, is at index 2.
        assertEquals(Arrays.asList("P0002", "P0001", "P0003"), Arrays.asList(s.lines.get(0).partId, s.lines.get(1).partId, s.lines.get(2).partId));
        // the line edit dialog sets the scanned line to 3, the + button the typed one to 2
        row(s.findViewById(R.id.linesView), 2).findViewById(R.id.line_delete).performClick();
        Dialog edit = dialog();
        type(edit, R.id.qty, "3");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        row(s.findViewById(R.id.linesView), 1).findViewById(R.id.line_qty_plus).performClick();
        // The customer is chosen after the lines exist, so the next assertion also checks
        // repricing: P0001 now carries 105000, against the 120000 retail unit seen in the tier
        // test.
        pickCustomer(s, "Benali");
        assertEquals("C002", s.customer.customerId);
        assertEquals(105000L, line(s, "P0001").unit);

        Dialog form = checkout(s);
        // Cheque keeps the stamp out of the total, since only cash invoices carry one, so the
        // expected figure is just the discounted net plus VAT.
        form.findViewById(R.id.pay_cheque).performClick();
        type(form, R.id.discount, "10");
        type(form, R.id.paid, "5000");
        // 4100 + 2 × 1050 + 3 × 1700 = 11300 DA, less 10 % = 10170, + 19 % VAT = 12102.30 DA
        assertTrue(text(form, R.id.total), text(form, R.id.total).contains("12 102,30"));
        form.findViewById(R.id.submit).performClick();
        // nextMessage waits for a dialog other than the form, so this is the result message once
        // the server has answered.
        String result = nextMessage(form);

        // The newly posted sale is the last entry in the server's sales array.
        JSONArray sales = serverState(server).getJSONArray("sales");
        JSONObject sale = sales.getJSONObject(sales.length() - 1);
        assertEquals("No. " + sale.getString("number") + " · 12 102,30 DA", result);
        assertEquals("C002", sale.getString("customerId"));
        assertEquals("CHEQUE", sale.getString("payMethod"));
        // Amounts come back in hundredths: 10 % of 11300 DA is 1130 DA, stored as 113000, and the
        // 5000 DA typed as paid becomes 500000.
        assertEquals(113000, sale.getLong("discount"));
        assertEquals(500000, sale.getLong("paid"));
        assertEquals(3, sale.getJSONArray("lines").length());
        PartsDatabase db = PartsDatabase.getInstance(s);
        // Server stock drops by each line's final quantity: 2 of P0001 after the + tap, 1 of P0002
        // and 3 of P0003 from the edit dialog.
        assertEquals(before[0] - 2, serverStock(server, "P0001"));
        assertEquals(before[1] - 1, serverStock(server, "P0002"));
        assertEquals(before[2] - 3, serverStock(server, "P0003"));
        // The local database catches up after the sale, so the test waits on one part before
        // reading another directly.
        Phone.waitUntil(() -> db.findPartById("P0003").stock == before[2] - 3);
        assertEquals(before[0] - 2, db.findPartById("P0001").stock);
        // A successful submit empties the cart and goes back to the walk-in customer.
        assertTrue(s.lines.isEmpty());
        assertNull(s.customer);
    }

    @Test
    public void everyPayMethodAndKindReachesTheServerWithTheFormsTotal() throws Exception {
        SessionActivity s = openSale();
        // Parallel arrays: the chip at index i must produce the payMethod at index i on the
        // server.
        int[] chips = {R.id.pay_cash, R.id.pay_baridimob, R.id.pay_transfer, R.id.pay_credit};
        String[] methods = {"CASH", "BARIDIMOB", "TRANSFER", "CREDIT"};
        for (int i = 0; i < chips.length; i++) {
            // Credit comes last and is the only method that needs a named customer, so one is
            // picked just before that iteration's sale.
            if (i == 3) pickCustomer(s, "0661");
            typeCode(s, "GDB1330");
            Dialog form = checkout(s);
            form.findViewById(chips[i]).performClick();
            // Only the BARIDIMOB sale switches the kind to delivery. The later forms keep that
            // kind, which the check after the loop relies on.
            if (i == 1) form.findViewById(R.id.kind_delivery).performClick();
            // The total is read before submit and compared with the server's total formatted by
            // MoneyFormat, with no-break spaces turned into spaces as text() does. Form and server
            // must therefore agree to the hundredth.
            String total = text(form, R.id.total);
            form.findViewById(R.id.submit).performClick();
            nextMessage(form);
            JSONArray sales = serverState(server).getJSONArray("sales");
            JSONObject sale = sales.getJSONObject(sales.length() - 1);
            assertEquals(methods[i], sale.getString("payMethod"));
            assertTrue(total + " vs " + sale, total.endsWith(app.parts.MoneyFormat.formatAmountWithCurrency(sale.getLong("total")).replace('\u00a0', ' ')));
        }
        JSONArray sales = serverState(server).getJSONArray("sales");
        // cash invoice: 4500 DA + VAT = 5355 DA paid in full, stamp 1 % = 54 DA
        JSONObject cash = sales.getJSONObject(sales.length() - 4);
        assertEquals(5400, cash.getLong("stamp"));
        assertEquals("DELIVERY", sales.getJSONObject(sales.length() - 3).getString("kind"));
        // The credit sale, the last one, records nothing paid.
        assertEquals(0, sales.getJSONObject(sales.length() - 1).getLong("paid"));
        // the kind last used (delivery; the credit sale kept it) opens the next form
        typeCode(s, "GDB1330");
        assertTrue(((Chip) checkout(s).findViewById(R.id.kind_delivery)).isChecked());
    }

    @Test
    public void saleFormRefusesCreditWithoutCustomerAndOverpaymentAndShowsChange() throws Exception {
        SessionActivity s = openSale();
        // One P0001 line at its 1200 DA retail price.
        typeCode(s, "4011558738205");
        Dialog form = checkout(s);
        View submit = form.findViewById(R.id.submit);
        // credit needs a customer: the choice goes back to cash
        form.findViewById(R.id.pay_credit).performClick();
        assertTrue(((Chip) form.findViewById(R.id.pay_cash)).isChecked());
        assertTrue(submit.isEnabled());
        // 1200 DA + 19 % = 1428 DA, + 15 DA stamp; 2000 received gives 557 change
        type(form, R.id.received, "2000");
        assertTrue(text(form, R.id.change), text(form, R.id.change).contains("557,00"));
        // Paid 2000 DA is more than the 1443 DA total, so the form disables submit and shows the
        // problem note.
        type(form, R.id.paid, "2000");
        assertFalse(submit.isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.problem_note).getVisibility());
        // 1000 DA is under the 1443 DA total and would leave a balance owed, which the form also
        // blocks while no customer is set.
        type(form, R.id.paid, "1000");
        assertFalse("a walk-in customer can't owe", submit.isEnabled());
        // Switching to a quote hides the payment group, and the paid checks stop blocking submit,
        // matching calculateTotals ignoring paid for quotes.
        form.findViewById(R.id.kind_quote).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.pay_group).getVisibility());
        assertTrue(submit.isEnabled());
        int stock = serverStock(server, "P0001");
        submit.performClick();
        // A quote gets a number starting with DV.
        assertTrue(nextMessage(form).startsWith("No. DV"));
        assertEquals("a quote moves no stock", stock, serverStock(server, "P0001"));
    }

    @Test
    public void totalsFollowTheVatStampAndDiscountRules() {
        // Each Pair is (quantity, unit price in hundredths).
        ArrayList<Pair<Long, Long>> lines = new ArrayList<>(Arrays.asList(new Pair<>(3L, 1005L), new Pair<>(1L, 1234L)));
        // 4249, 2.5 % off = 106.225 -> 106; 4143 + 19 % = 787.17 -> 787
        Totals t = InvoiceTotalsCalculator.calculateTotals("INVOICE", lines, new Percent(250), "CHEQUE", 1000, false, true);
        // Due is ttc − paid = 4930 − 1000 = 3930; the stamp is 0 as the payment is by cheque.
        assertEquals(Arrays.asList(4249L, 106L, 4143L, 787L, 4930L, 0L, 1000L, 3930L), Arrays.asList(t.subtotal, t.discount, t.netHt, t.tva, t.ttc, t.stamp, t.paid, t.due));
        assertEquals(0, InvoiceTotalsCalculator.calculateTotals("INVOICE", lines, null, "CHEQUE", 0, true, true).tva);
        // stamp: cash invoices only, 1 DA per started 100 DA up to 30000 DA, at least 5 DA, 1.5 % then 2 % above
        assertEquals(500, stamp("INVOICE", "CASH", 30001, true));
        assertEquals(0, stamp("INVOICE", "CASH", 30000, true));
        // 30000 DA paid gives 30000 (300 DA): 300 started hundreds at 1 DA each.
        assertEquals(30000, stamp("INVOICE", "CASH", 3000000, true));
        // One hundredth more switches to 1.5 DA per started 100 DA: 301 × 150 = 45150.
        assertEquals(150 * 301, stamp("INVOICE", "CASH", 3000001, true));
        // 9 000 000 DA paid yields exactly 1000000, that is 10 000 DA.
        assertEquals(1000000, stamp("INVOICE", "CASH", 900000000, true));
        // A delivery note, a non-cash payment and the stamp switch off each give no stamp on an
        // amount that would otherwise carry 300 DA.
        assertEquals(0, stamp("DELIVERY", "CASH", 3000000, true));
        assertEquals(0, stamp("INVOICE", "TRANSFER", 3000000, true));
        assertEquals(0, stamp("INVOICE", "CASH", 3000000, false));
        // For a quote the paid amount is ignored: paid and due are zero and it isn't flagged
        // overpaid.
        Totals quote = InvoiceTotalsCalculator.calculateTotals("QUOTE", lines, null, "CASH", 99999, false, true);
        assertEquals(Arrays.asList(0L, 0L, false), Arrays.asList(quote.paid, quote.due, quote.overpaid));
        // On credit the paid amount is ignored and the whole total is due.
        Totals credit = InvoiceTotalsCalculator.calculateTotals("INVOICE", lines, null, "CREDIT", 99999, false, true);
        assertEquals(credit.ttc, credit.due);
        // 99999 paid in cash against a total of 5056 (4249 + 807 VAT, no discount) is flagged
        // overpaid.
        assertTrue(InvoiceTotalsCalculator.calculateTotals("INVOICE", lines, null, "CASH", 99999, false, true).overpaid);
    }

    /**
     * Prices one line at 2 000 000 000 hundredths with VAT off, so the total exceeds every paid
     * value used and the stamp depends only on kind, pay method, paid and the stamp switch.
     */
    static long stamp(String kind, String pay, long paid, boolean stampOn) {
        ArrayList<Pair<Long, Long>> one = new ArrayList<>();
        one.add(new Pair<>(1L, 2000000000L));
        return InvoiceTotalsCalculator.calculateTotals(kind, one, null, pay, paid, true, stampOn).stamp;
    }

    @Test
    public void customerTierPricesTheCartAndRepricingSparesManualPrices() throws Exception {
        SessionActivity s = openSale();
        typeCode(s, "4011558738205");
        typeCode(s, "GDB1330");
        // P0002's retail unit is 4500 DA.
        assertEquals(450000L, line(s, "P0002").unit);
        // Row 0 is P0002, the last added; setting its price through the edit dialog marks the line
        // manual.
        row(s.findViewById(R.id.linesView), 0).findViewById(R.id.line_delete).performClick();
        Dialog edit = dialog();
        type(edit, R.id.price, "4000");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(line(s, "P0002").manual);
        // Picking this wholesale customer reprices P0001 from 1200 to 950 DA but leaves P0002's
        // manual 4000 DA as it was.
        pickCustomer(s, "Sétif");
        assertEquals("WHOLE", s.customer.kind);
        assertEquals(95000L, line(s, "P0001").unit);
        assertEquals(400000L, line(s, "P0002").unit);
        // walk-in (the header row) goes back to retail prices
        s.findViewById(R.id.headerButton).performClick();
        // Row 0 of the picker is the walk-in entry; choosing it clears the customer and restores
        // retail prices.
        row(dialog().findViewById(R.id.list), 0).performClick();
        assertNull(s.customer);
        assertEquals(120000L, line(s, "P0001").unit);
    }

    @Test
    public void removedLinesComeBackWithUndo() throws Exception {
        SessionActivity s = openSale();
        typeCode(s, "4011558738205");
        typeCode(s, "GDB1330");
        // -1 on a single unit removes the line
        row(s.findViewById(R.id.linesView), 1).findViewById(R.id.line_qty_minus).performClick();
        assertEquals(1, s.lines.size());
        // Undo puts P0001 back at its old index 1, not at the top.
        undo(s);
        assertEquals("P0001", s.lines.get(1).partId);
        // a swipe removes it too
        ItemTouchHelper.Callback swipe = swipeCallback(s.findViewById(R.id.linesView));
        // The swipe callback is called directly with row 0's view holder instead of a touch
        // gesture.
        swipe.onSwiped(((RecyclerView) s.findViewById(R.id.linesView)).findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals("P0001", s.lines.get(0).partId);
        undo(s);
        // Undo restores P0002 at index 0, with both lines in the cart again.
        assertEquals("P0002", s.lines.get(0).partId);
        assertEquals(2, s.lines.size());
    }

    /**
     * The snackbar isn't shown at once, so the test waits for a shown view with the action's id
     * before clicking it. The two-second idle lets the main looper run the undo before the caller
     * asserts.
     */
    static void undo(SessionActivity s) throws Exception {
        Phone.waitUntil(() -> SessionScreen.find(s.getWindow().getDecorView(), R.id.snackbar_action) != null);
        SessionScreen.find(s.getWindow().getDecorView(), R.id.snackbar_action).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /**
     * row() first lays the list out so view holders and decorations exist. The ItemTouchHelper is
     * expected as decoration 0, and its callback is read from androidx's private mCallback field
     * by reflection.
     */
    static ItemTouchHelper.Callback swipeCallback(RecyclerView rv) throws Exception {
        row(rv, 0);
        ItemTouchHelper helper = (ItemTouchHelper) rv.getItemDecorationAt(0);
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        return (ItemTouchHelper.Callback) f.get(helper);
    }

    @Test
    public void unknownCodeAlertsAndBackClearsTheSearchFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SessionActivity s = openSale();
        // This barcode is one the catalogue doesn't know, so the session shows an alert carrying
        // the code.
        System.setProperty("piecesdz.camera.image", SessionScreen.barcodePng("5901234123457").getPath());
        Phone.waitUntil(() -> s.dialogOpen);
        System.clearProperty("piecesdz.camera.image");
        // dialogOpen is the session's own flag; this second wait makes sure the alert is actually
        // showing before its text is read.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(dialog(), android.R.id.message).contains("5901234123457"));
        // The search text is set while the alert is open so the back presses below start from a
        // non-empty field.
        s.searchInput.setText("filtre");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(s.dialogOpen);
        // The first back press only clears the search and keeps the screen; the second one
        // finishes it.
        s.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("", s.searchInput.getText().toString());
        assertFalse(s.isFinishing());
        s.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void aSaleWhileTheServerIsDownIsQueuedAndTheSessionCleared() throws Exception {
        // A separate server process is used so that stopping it leaves the shared server up.
        ShopServerProcess down = new ShopServerProcess();
        SessionActivity s = SessionScreen.open(down, R.id.tileProducts);
        down.stop();
        // waitFor makes sure the process has exited before the sale is tried.
        down.process.waitFor();
        typeCode(s, "GDB1330");
        Dialog form = checkout(s);
        form.findViewById(R.id.submit).performClick();
        // With no server the submit reports the sale as queued and still empties the cart.
        assertEquals(s.getString(R.string.message_session_queued), nextMessage(form));
        assertTrue(s.lines.isEmpty());
    }
}

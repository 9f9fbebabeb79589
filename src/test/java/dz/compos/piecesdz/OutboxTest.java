/*
 * Drives the outbox screen under Robolectric against the server inherited from ShopServerTest,
 * with one ServerOutage for the whole class switching that server between answering and not. Each
 * test pairs a phone, counts a part on its screen while the outage is on so the change lands in
 * the outbox, then opens the outbox from the home toolbar and sends, retries or discards rows.
 * Checks cover row status strings, button and empty-view visibility, toasts, local stock and the
 * server's recorded state. The @After hook and several finally blocks restart the server, so a
 * test that stops it never leaves the next one offline.
 */
package dz.compos.piecesdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.parts.OutboxItem;
import app.parts.PartsDatabase;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The outbox: changes queued while the server is down, send all, and a failed row's retry and discard. */
@RunWith(RobolectricTestRunner.class)
public class OutboxTest extends ShopServerTest {
    /**
     * Shared by every test: created once around the inherited server before the class runs, and
     * ended after it.
     */
    static ServerOutage outage;

    @BeforeClass
    public static void startOutage() {
        outage = new ServerOutage(server);
    }

    @After
    public void serverUp() throws Exception {
        // Runs after every test, passed or failed; without it a test that fails before its own
        // outage.start() would leave later tests with the server stopped.
        if (outage.down) outage.start();
    }

    @AfterClass
    public static void endOutage() {
        outage.end();
    }

    /** Counts a part on its screen, as the user does: the count button, the quantity, OK. */
    static PartActivity count(String partId, int counted) throws Exception {
        // The part screen takes the part to show from the "id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartActivity.class).putExtra("id", partId);
        PartActivity part = Robolectric.buildActivity(PartActivity.class, intent).setup().get();
        part.findViewById(R.id.btnCount).performClick();
        // Drains queued main-looper work so the count dialog opened by the click is showing before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.qty)).setText(String.valueOf(counted));
        // Confirming returns at once; callers wait for the toast that follows before they check
        // stock.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return part;
    }

    static OutboxActivity openOutbox(HomeActivity home) throws Exception {
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_outbox, 0);
        // Phone.next builds whatever activity the menu action started, so the cast assumes the
        // outbox item opens OutboxActivity.
        return (OutboxActivity) Phone.next();
    }

    static View row(OutboxActivity outbox, int i) {
        RecyclerView list = outbox.list;
        // A RecyclerView binds view holders only once measured and laid out; laying it out in a
        // fixed 1000 by 2000 box gives the first rows views, so the lookup below finds them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void changeQueuedWhileServerIsDownIsSentBySendAll() throws Exception {
        // Worked case: counting 30 while the server is down sets local stock to 30 at once and
        // queues one PENDING row. After sending, the row is DONE, the toast reports 1 sent, and
        // the server holds 30.
        HomeActivity home = Phone.pair(server);
        PartsDatabase db = PartsDatabase.getInstance(home);
        // No finally here: the test restarts the server itself before sending, and the @After hook
        // covers a failure before that.
        outage.stop();
        count("P0001", 30);
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(30, db.findPartById("P0001").stock);
        OutboxActivity outbox = openOutbox(home);
        assertEquals(1, outbox.rows.size());
        assertEquals("PENDING", outbox.rows.get(0).status);
        assertEquals(View.VISIBLE, outbox.sendAll.getVisibility());
        assertEquals(View.GONE, outbox.empty.getVisibility());

        outage.start();
        outbox.sendAll.performClick();
        // Send all stays disabled while a send runs, and waiting for it to be enabled again is how
        // every test here knows the round is over.
        assertFalse(outbox.sendAll.isEnabled());
        Phone.waitUntil(() -> outbox.sendAll.isEnabled());
        assertEquals(home.getString(R.string.message_outbox_sent, 1), ShadowToast.getTextOfLatestToast());
        assertEquals("DONE", outbox.rows.get(0).status);
        assertEquals(View.GONE, outbox.sendAll.getVisibility());
        assertEquals(View.GONE, row(outbox, 0).findViewById(R.id.retryButton).getVisibility());
        assertEquals(30, ServerOutage.state(server).getJSONObject("parts").getJSONObject("P0001").getInt("stock"));
    }

    @Test
    public void sendAllWhileServerIsDownKeepsTheRowPending() throws Exception {
        HomeActivity home = Phone.pair(server);
        outage.stop();
        try {
            count("P0001", 3);
            Phone.waitUntil(() -> ShadowToast.getLatestToast() != null);
            OutboxActivity outbox = openOutbox(home);
            outbox.sendAll.performClick();
            Phone.waitUntil(() -> outbox.sendAll.isEnabled());
            assertEquals(home.getString(R.string.message_sync_unavailable), ShadowToast.getTextOfLatestToast());
            assertEquals("PENDING", outbox.rows.get(0).status);
        } finally {
            // Restarted here as well as in @After, so the outage never outlives the test.
            outage.start();
        }
    }

    @Test
    public void failedRowIsRetriedAndDiscarded() throws Exception {
        HomeActivity home = Phone.pair(server);
        PartsDatabase db = PartsDatabase.getInstance(home);
        // a part the shop has since removed: the server refuses its count
        JSONObject gone = new JSONObject()
                .put("id", "GONE1").put("reference", "GONE 1").put("refNorm", "gone1").put("name", "Removed part").put("stock", 4)
                .put("minStock", 0).put("priceRetail", 100).put("priceSemi", 0).put("priceWhole", 0);
        // GONE1 goes only into the phone's database; nothing here sends it to the server, so the
        // count made below refers to a part the server does not hold.
        db.importParts(new JSONArray().put(gone));
        outage.stop();
        try {
            count("GONE1", 9);
            Phone.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(9, db.findPartById("GONE1").stock);
        } finally {
            outage.start();
        }

        OutboxActivity outbox = openOutbox(home);
        outbox.sendAll.performClick();
        Phone.waitUntil(() -> outbox.sendAll.isEnabled());
        OutboxItem failed = outbox.rows.get(0);
        assertEquals("FAILED", failed.status);
        // The refused count is undone locally: stock goes from the counted 9 back to the 4 it had
        // before.
        assertEquals(4, db.findPartById("GONE1").stock);
        View row = row(outbox, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.errorView).getVisibility());
        // Only the prefix is checked, since the status text may carry more after the failed label.
        assertTrue(((TextView) row.findViewById(R.id.statusView)).getText().toString()
                .startsWith(home.getString(R.string.outbox_status_failed)));

        row.findViewById(R.id.retryButton).performClick();
        Phone.waitUntil(() -> outbox.sendAll.isEnabled());
        assertEquals("FAILED", outbox.rows.get(0).status);
        // The same id shows the retry reused the failed row instead of queuing a second one.
        assertTrue(outbox.rows.get(0).id == failed.id);
        // the count's stock change was taken back once, not again on the failed retry
        assertEquals(4, db.findPartById("GONE1").stock);

        // The row's menu button opens a confirmation dialog, and its positive button discards the
        // row; idling lets the removal reach the list.
        row(outbox, 0).findViewById(R.id.menuButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(outbox.rows.isEmpty());
        assertEquals(View.VISIBLE, outbox.empty.getVisibility());
        // Discarding a failed row leaves stock at 4, because the failure already undid the count;
        // compare the pending-row discard below, which does the undoing itself.
        assertEquals(4, db.findPartById("GONE1").stock);
    }

    @Test
    public void sendAllAfterTheDeviceWasRevokedSaysSo() throws Exception {
        HomeActivity home = Phone.pair(server);
        // With stop(true) the test expects the unauthorized message on send, not the unavailable
        // one, and the row stays PENDING.
        outage.stop(true);
        count("P0001", 2);
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null);
        outage.start();
        OutboxActivity outbox = openOutbox(home);
        outbox.sendAll.performClick();
        Phone.waitUntil(() -> outbox.sendAll.isEnabled());
        assertEquals(home.getString(R.string.message_sync_unauthorized), ShadowToast.getTextOfLatestToast());
        assertEquals("PENDING", outbox.rows.get(0).status);
    }

    @Test
    public void discardingAPendingRowRestoresTheLocalStock() throws Exception {
        HomeActivity home = Phone.pair(server);
        PartsDatabase db = PartsDatabase.getInstance(home);
        // Reading the current stock keeps the test independent of P0003's seeded value: counting
        // before + 5 and then discarding must return exactly to before, with nothing pending.
        int before = db.findPartById("P0003").stock;
        outage.stop();
        try {
            count("P0003", before + 5);
            Phone.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(before + 5, db.findPartById("P0003").stock);
            OutboxActivity outbox = openOutbox(home);
            row(outbox, 0).findViewById(R.id.menuButton).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, db.findPartById("P0003").stock);
            assertEquals(0, db.pendingCount());
            assertEquals(View.GONE, outbox.sendAll.getVisibility());
        } finally {
            outage.start();
        }
    }
}

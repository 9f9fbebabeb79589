/*
 * Robolectric tests that drive HomeActivity against a running shop server process. home() pairs a
 * phone and waits until the first sync and the period figures have landed. insertOutbox and sale
 * put pending sales straight into the local outbox table, and syncByButton presses sync and waits
 * for it to end. The tests then read toolbar text, the pending card, the KPI and control grids,
 * the period chips and the started intents. Most checks poll with Phone.waitUntil, because sync
 * and figure loading finish asynchronously.
 */
package dz.compos.piecesdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.parts.PartsDatabase;

import com.google.android.material.datepicker.MaterialDatePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.ApiClientFactory;
import util.SessionStore;

/** The home screen against the server stand-in: status, sync and its error paths, period figures, navigation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ShopServerTest {
    /** Pairs and waits for the first sync and the period figures. */
    static HomeActivity home(ShopServerProcess s) throws Exception {
        HomeActivity home = Phone.pair(s);
        // Three conditions mark the end of the start-up work. opening false means the sync is
        // over, periodLabel alpha 1 means the figures loaded (it stays at 0.5 while they are
        // pending), and a non-empty kpiGrid means the tiles were built.
        Phone.waitUntil(() -> !home.opening && home.periodLabel.getAlpha() == 1f && home.kpiGrid.getChildCount() > 0);
        return home;
    }

    /**
     * Index 0 is the first tile, which the tests use as the sales figure.
     */
    static String kpiValue(HomeActivity home, int i) {
        return ((TextView) home.kpiGrid.getChildAt(i).findViewById(R.id.kpiValue)).getText().toString();
    }

    /**
     * The row is written as PENDING directly in the database, without going through a session
     * screen. refreshStatus then counts it as waiting, and the next sync sends it.
     */
    static void insertOutbox(String sessionId, JSONObject payload) {
        ContentValues v = new ContentValues();
        v.put("kind", "SALE");
        v.put("sessionId", sessionId);
        v.put("title", "Sale");
        v.put("payload", payload.toString());
        v.put("status", "PENDING");
        v.put("createdAt", System.currentTimeMillis());
        // Goes through PartsDatabase.lock.getInstance, so the row lands in the same database the
        // activity reads.
        PartsDatabase.lock.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("outbox", null, v);
    }

    /**
     * Builds a cash invoice for one unit of partId with nothing paid, carrying the same sessionId
     * as the outbox row. Passing a partId the server does not know, such as NO_SUCH_PART, makes
     * the server refuse the row.
     */
    static JSONObject sale(String sessionId, String partId) throws Exception {
        return new JSONObject().put("kind", "INVOICE").put("payMethod", "CASH").put("paid", 0).put("sessionId", sessionId)
                .put("items", new JSONArray().put(new JSONObject().put("partId", partId).put("qty", 1)));
    }

    static void syncByButton(HomeActivity home) throws Exception {
        // Clearing the toasts first means getTextOfLatestToast only reports what this sync showed.
        ShadowToast.reset();
        home.findViewById(R.id.syncButton).performClick();
        Phone.waitUntil(() -> !home.opening && home.periodLabel.getAlpha() == 1f);
    }

    @Test
    public void homeShowsShopStatusAndTheServersFigures() throws Exception {
        HomeActivity home = home(server);
        assertEquals("Pièces Auto El Amel", home.toolbar.getTitle().toString());
        assertEquals("Karim", home.toolbar.getSubtitle().toString());
        int parts = PartsDatabase.lock.getInstance(home).countParts();
        assertEquals(5, parts);   // the seed's active parts
        assertTrue(SessionStore.getLastSync(home) > 0);
        assertEquals(View.GONE, home.pendingCard.getVisibility());
        assertEquals(1f, home.findViewById(R.id.tileBuy).getAlpha(), 0f);
        assertEquals(4, home.kpiGrid.getChildCount());   // sales, margin (seeCost), units, collections
        assertEquals(4, home.controlGrid.getChildCount());
        // The type is checked before the cast, so a value that is not a List fails the assertion
        // instead of throwing.
        assertTrue(home.trendChart.values instanceof java.util.List);
        assertFalse(((java.util.List<?>) home.trendChart.values).isEmpty());
    }

    @Test
    public void aSaleSentByTheSyncChangesTheFigures() throws Exception {
        HomeActivity home = home(server);
        String before = kpiValue(home, 0);
        insertOutbox("home-sale-1", sale("home-sale-1", "P0001"));
        // The card is only re-evaluated on refreshStatus, so the inserted row is invisible until
        // this call.
        home.refreshStatus();
        assertEquals(View.VISIBLE, home.pendingCard.getVisibility());
        syncByButton(home);
        // The seed holds 5 active parts, so a sync that succeeds reports that count.
        assertEquals("Up to date: 5 parts", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.pendingCard.getVisibility());
        // The figures reload after the sync on their own, so the test waits for the first KPI to
        // change instead of asserting it at once.
        Phone.waitUntil(() -> !kpiValue(home, 0).equals(before));
        assertTrue(home.topItemsText.getText().toString().contains("1"));

        // tapping the chart names the bar under the finger
        home.trendChart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A down and an up at point (1, 1) make a tap at the chart's left edge. The tapped bar's
        // amount, in DA, is then shown in infoText.
        home.trendChart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(home.infoText.getText().toString(), home.infoText.getText().toString().contains("DA"));
    }

    @Test
    public void resumingSyncsOnlyWhenStaleOrChangesWait() throws Exception {
        HomeActivity home = home(server);
        // The instrumentation calls onPause and onResume directly, so the resume rule can be
        // checked without rebuilding the activity.
        android.app.Instrumentation ins = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(home);
        ins.callActivityOnResume(home);
        assertFalse(home.opening);   // synced just now, nothing waiting

        insertOutbox("home-resume-1", sale("home-resume-1", "P0002"));
        ins.callActivityOnPause(home);
        ins.callActivityOnResume(home);
        // With a pending row, resuming starts a sync even though the last sync was moments ago.
        // Afterwards pendingCount drops to 0.
        assertTrue(home.opening);
        Phone.waitUntil(() -> !home.opening);
        assertEquals(0, PartsDatabase.lock.getInstance(home).pendingCount());

        // Setting lastSync six minutes back makes the stored sync old enough that resuming starts
        // a new one, which then overwrites the value.
        long old = System.currentTimeMillis() - 6 * 60000L;
        SessionStore.setLastSync(home, old);
        ins.callActivityOnPause(home);
        ins.callActivityOnResume(home);
        assertTrue(home.opening);
        Phone.waitUntil(() -> !home.opening);
        assertNotEquals(old, SessionStore.getLastSync(home));
    }

    @Test
    public void chipsAndTheCustomRangeChangeThePeriod() throws Exception {
        HomeActivity home = home(server);
        home.findViewById(R.id.chip_presetToday).performClick();
        assertEquals("preset=today", home.periodPreset);
        Phone.waitUntil(() -> home.periodLabel.getAlpha() == 1f);
        // The today preset gives a one-day period whose start and end dates are equal.
        assertEquals(home.dashboard.period.startDate, home.dashboard.period.endDate);
        home.findViewById(R.id.chip_presetLast7).performClick();
        assertEquals("preset=last7", home.periodPreset);
        // The test waits until dayCount is 7, because the new period arrives asynchronously after
        // the click.
        Phone.waitUntil(() -> home.periodLabel.getAlpha() == 1f && home.dashboard.period.dayCount == 7);

        // custom: the picker opens; cancelling it puts back the previous chip
        home.findViewById(R.id.chip_presetCustom).performClick();
        MaterialDatePicker<?> picker = picker(home);
        // Cancelling the picker puts back the chip that was checked before, last7 here, and leaves
        // periodPreset as it was.
        picker.getDialog().cancel();
        Phone.waitUntil(() -> home.periodChips.getCheckedChipId() == R.id.chip_presetLast7);
        assertEquals("preset=last7", home.periodPreset);

        // custom again, confirmed: the range becomes the period
        home.findViewById(R.id.chip_presetCustom).performClick();
        picker = picker(home);
        // Confirming with the picker's default selection makes that range the period. The preset
        // then becomes from=YYYY-MM-DD&to=YYYY-MM-DD, and custom becomes the default chip.
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        Phone.waitUntil(() -> home.periodPreset.startsWith("from="));
        assertEquals(R.id.chip_presetCustom, home.defaultPeriodChipId);
        Phone.waitUntil(() -> home.periodLabel.getAlpha() == 1f);
        assertTrue(home.periodPreset, home.periodPreset.matches("from=\\d{4}-\\d\\d-\\d\\d&to=\\d{4}-\\d\\d-\\d\\d"));

        // the "change range" button reopens the picker only while the custom range is current
        home.findViewById(R.id.periodCustom).performClick();
        // The "change range" button opens the picker under the same "range" tag. Its cancel button
        // removes the fragment again.
        picker(home).getDialog().findViewById(com.google.android.material.R.id.cancel_button).performClick();
        Phone.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("range") == null);
    }

    /**
     * The picker is shown through the fragment manager, which does not add it at once, so the test
     * polls for the "range" tag before reading it.
     */
    static MaterialDatePicker<?> picker(HomeActivity home) throws Exception {
        Phone.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("range") != null);
        return (MaterialDatePicker<?>) home.getSupportFragmentManager().findFragmentByTag("range");
    }

    @Test
    public void staleFiguresAreDropped() throws Exception {
        // settle() lets the start-up work finish first, so no earlier answer can land during the
        // check below.
        HomeActivity home = home(server);
        // the start's own sync and figures first, so no later answer of theirs lands after ours
        settle();
        Phone.waitUntil(() -> !home.opening && home.periodLabel.getAlpha() == 1f);
        // loadPeriodData dims periodLabel to 0.5 while it waits. Bumping periodSeq right after
        // means the answer no longer matches the newest request number and is dropped.
        home.loadPeriodData();
        home.periodSeq++;   // a newer request started
        // Two seconds of wall-clock time give the dropped answer a chance to arrive. The label
        // must still be at 0.5 afterwards, showing it was never marked loaded.
        long end = System.currentTimeMillis() + 2000;
        Phone.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0.5f, home.periodLabel.getAlpha(), 0f);
    }

    @Test
    public void tilesAndMenuOpenTheirScreens() throws Exception {
        HomeActivity home = home(server);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("SALE", opened(home, R.id.tileProducts, SessionActivity.class).getStringExtra("mode"));
        assertEquals("PURCHASE", opened(home, R.id.tileBuy, SessionActivity.class).getStringExtra("mode"));
        assertEquals("INVENTORY", opened(home, R.id.tileInventory, SessionActivity.class).getStringExtra("mode"));
        opened(home, R.id.tileVariants, StockActivity.class);
        home.refreshStatus();
        // The card is forced visible so that its click opens the outbox, even though no row is
        // pending.
        home.pendingCard.setVisibility(View.VISIBLE);
        opened(home, R.id.pendingCard, OutboxActivity.class);
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_outbox, 0);
        assertEquals(OutboxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The sync menu item starts a sync at once, so opening is true right after the call.
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_sync, 0);
        assertTrue(home.opening);
        Phone.waitUntil(() -> !home.opening);

        // without can.buy / can.count the tiles are dimmed and refuse with a toast
        JSONObject boot = SessionStore.getBootstrap(home);
        // Rewrites the stored bootstrap in the "piecesdz" preferences with can.buy and can.count
        // false. refreshStatus then reads the new rights.
        boot.put("can", new JSONObject().put("buy", false).put("count", false));
        app.getSharedPreferences("piecesdz", 0).edit().putString("bootstrap", boot.toString()).commit();
        home.refreshStatus();
        // An alpha of 0.45 is how a tile the shop role may not use is dimmed.
        assertEquals(0.45f, home.findViewById(R.id.tileBuy).getAlpha(), 0f);
        assertEquals(0.45f, home.findViewById(R.id.tileInventory).getAlpha(), 0f);
        assertEquals(app.getString(R.string.home_inventory_off),
                ((TextView) home.findViewById(R.id.inventoryLabel)).getText().toString());
        // The queue of started activities is emptied first, so the null check at the end sees only
        // the two refused clicks.
        shadowOf(app).clearNextStartedActivities();
        for (int tile : new int[] {R.id.tileBuy, R.id.tileInventory}) {
            ShadowToast.reset();
            home.findViewById(tile).performClick();
            assertEquals(app.getString(R.string.home_not_allowed), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Clicks a view and asserts that the next started activity is the given screen. The intent is
     * returned so its extras can be checked.
     */
    static Intent opened(HomeActivity home, int view, Class<?> screen) {
        home.findViewById(view).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aRefusedRowStaysCountedAndARevokedDeviceIsSentToPairing() throws Exception {
        HomeActivity home = home(server);
        // The server refuses a sale for an unknown part. The row stays in the outbox, and the card
        // keeps showing 1 pending.
        insertOutbox("home-bad-1", sale("home-bad-1", "NO_SUCH_PART"));
        syncByButton(home);
        assertEquals(View.VISIBLE, home.pendingCard.getVisibility());
        assertEquals(home.getString(R.string.home_pending, 1), home.pendingText.getText().toString());

        // The device is removed on the server through the app's own API client. The next sync then
        // fails as a revoked device.
        ApiClientFactory.create(home).requestJson("DELETE", "/api/devices/me", null);
        ShadowDialog.reset();
        home.findViewById(R.id.syncButton).performClick();
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // By the time the dialog shows, the sync has ended and its running flag is cleared.
        assertFalse(home.opening);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button, which finishes home, clears
        // the registration and opens PairActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(SessionStore.isRegistered(home));
        assertEquals(PairActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerIsReportedAndSyncCanRunAgain() throws Exception {
        // A private server process is used, so stopping it leaves the shared server of the other
        // tests running.
        ShopServerProcess own = new ShopServerProcess();
        HomeActivity home = home(own);
        own.stop();
        // waitFor makes sure the process has exited before the sync tries to reach it.
        own.process.waitFor();
        syncByButton(home);
        assertEquals(home.getString(R.string.share_offline), ShadowToast.getTextOfLatestToast());
        // When the server cannot be reached, the period label shows the unavailable text instead
        // of a range.
        assertEquals(home.getString(R.string.period_unavailable), home.periodLabel.getText().toString());
        syncByButton(home);   // the guard was released: a second sync runs and ends the same way
        assertEquals(home.getString(R.string.share_offline), ShadowToast.getTextOfLatestToast());
    }
}

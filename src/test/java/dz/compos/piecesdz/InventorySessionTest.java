/*
 * Robolectric tests of the inventory session opened from the home tile, checked against the shop
 * server. openInventory grants the camera and opens the screen, typeCode and scan feed codes into
 * it, and dialog, type and press fill the dialogs that come up. After the summary is confirmed,
 * the tests read server stock, the server's inventory records, the local database and the cleared
 * lines. The second test checks blind counting and that the draft in the "piecesdz" preferences
 * brings back zone, session id and lines when the screen is rebuilt.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import app.parts.CartLine;

import com.google.android.material.appbar.MaterialToolbar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The inventory session from the home tile: zone, counting, unknown items, the summary and the server. */
@RunWith(RobolectricTestRunner.class)
public class InventorySessionTest extends ShopServerTest {
    static SessionActivity openInventory() throws Exception {
        // The camera permission is granted before the screen opens, so the session starts with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return SessionScreen.open(server, R.id.tileInventory);
    }

    static void menu(SessionActivity s, int item) {
        ((MaterialToolbar) s.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    static CartLine line(SessionActivity s, String partId) {
        // Returns the first line for the part, or null when that part has not been counted.
        for (CartLine l : s.lines) if (partId.equals(l.partId)) return l;
        return null;
    }

    /** Films an unknown code and counts it in the dialog that comes up. */
    static void countUnknown(SessionActivity s, String code, String name, String qty) throws Exception {
        PurchaseSessionTest.scan(s, code);
        // An unknown code opens a dialog with a name input. The test waits for it, because the
        // scan is handled asynchronously.
        Phone.waitUntil(() -> SessionScreen.dialog().findViewById(R.id.nameInput) != null);
        Dialog d = dialog();
        type(d, R.id.nameInput, name);
        type(d, R.id.qtyInput, qty);
        press(d, DialogInterface.BUTTON_POSITIVE);
        // A closed dialog after the positive press shows the input was accepted.
        assertFalse(d.isShowing());
    }

    @Test
    public void countInAZoneWithAChangedPartAndAnUnknownItemReachesTheServer() throws Exception {
        // The server's current stock of P0003 is read first. Counting exactly that number later
        // leaves the part unchanged, which is the "1 parts unchanged" in the summary.
        int airFilter = serverStock(server, "P0003");
        SessionActivity s = openInventory();
        s.findViewById(R.id.headerButton).performClick();
        Dialog zone = dialog();
        // The surrounding spaces are trimmed, so the header shows "Zone Rayon A1" and the server
        // stores "Rayon A1".
        type(zone, R.id.zoneInput, " Rayon A1 ");
        press(zone, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Zone Rayon A1", ((TextView) s.findViewById(R.id.headerButton)).getText().toString());

        // each scan of a known code counts one more
        typeCode(s, "GDB1330");
        // Both codes resolve to P0002, so two scans give one line with quantity 2.
        typeCode(s, "036000291452");
        assertEquals(2, line(s, "P0002").qty);
        // with "count +1" off the quantity is asked
        menu(s, R.id.actionCountBase);
        typeCode(s, "LX 1780");
        Dialog qty = dialog();
        type(qty, R.id.qty, String.valueOf(airFilter));
        press(qty, DialogInterface.BUTTON_POSITIVE);
        assertEquals(airFilter, line(s, "P0003").qty);
        // an unknown code gets a name and a count; the same code again adds to it
        countUnknown(s, "9990000000019", "Durite radiateur", "3");
        // The same unknown code with an empty name adds to the earlier entry: 3 + 2 gives the 5
        // counted on the server. The lines are then P0002, P0003 and the unknown item, 3 in all.
        countUnknown(s, "9990000000019", "", "2");
        assertEquals(3, s.lines.size());

        s.findViewById(R.id.primaryButton).performClick();
        Dialog summary = dialog();
        // P0002 was 10 on the server and counted 2, which gives the -8 change. P0003 is unchanged,
        // and the unknown code is the one new item.
        assertEquals("1 parts unchanged\n\n1 changes:\n• Plaquettes de frein avant: 10 → 2 (-8)\n\n1 new items",
                text(summary, android.R.id.message));
        press(summary, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1 parts changed", nextMessage(summary));

        assertEquals(2, serverStock(server, "P0002"));
        assertEquals(airFilter, serverStock(server, "P0003"));
        JSONArray counts = serverState(server).getJSONArray("inventories");
        JSONObject count = counts.getJSONObject(counts.length() - 1);
        assertEquals("Rayon A1", count.getString("zone"));
        JSONObject unknown = count.getJSONArray("unknown").getJSONObject(0);
        assertEquals("9990000000019", unknown.getString("code"));
        assertEquals("Durite radiateur", unknown.getString("name"));
        assertEquals(5, unknown.getInt("counted"));
        // After the send, the local database also holds the counted stock, and the session's lines
        // are emptied.
        assertEquals(2, s.database.findPartById("P0002").stock);
        assertTrue(s.lines.isEmpty());
    }

    @Test
    public void blindCountHidesTheExpectedStockAndADraftSurvivesReopening() throws Exception {
        SessionActivity s = openInventory();
        typeCode(s, "BKR6E");
        // Outside blind mode, the row subtitle shows the stock the count is expected to reach, 60
        // for this part.
        String subtitle = ((TextView) row(s.findViewById(R.id.linesView), 0).findViewById(R.id.line_subtitle)).getText().toString();
        assertTrue(subtitle, subtitle.contains("Expected 60"));
        menu(s, R.id.actionBlindCount);
        subtitle = ((TextView) row(s.findViewById(R.id.linesView), 0).findViewById(R.id.line_subtitle)).getText().toString();
        assertFalse(subtitle, subtitle.contains("Expected"));
        // Blind mode is switched back on and off again, so the rest of the test runs with the
        // expected stock visible.
        menu(s, R.id.actionBlindCount);

        // the draft is saved on every change and the reopened screen shows it
        s.findViewById(R.id.headerButton).performClick();
        Dialog zone = dialog();
        type(zone, R.id.zoneInput, "B2");
        press(zone, DialogInterface.BUTTON_POSITIVE);
        // The session id is kept so the test can check that the rebuilt screen reuses it instead
        // of making a new one.
        String sessionId = s.sessionId;
        s.finish();
        // The screen is rebuilt from the same intent, so it loads the saved draft for the
        // INVENTORY mode.
        SessionActivity reopened = Robolectric.buildActivity(SessionActivity.class, s.getIntent()).setup().get();
        assertEquals("B2", reopened.zone);
        assertEquals(sessionId, reopened.sessionId);
        assertEquals(1, reopened.lines.get(0).qty);
        assertEquals("P0004", reopened.lines.get(0).partId);

        // "clear" asks, then empties the session and its draft
        menu(reopened, R.id.action_clear);
        // Confirming the clear dialog empties the lines and the zone, and removes the
        // draft_INVENTORY key.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(reopened.lines.isEmpty());
        assertEquals("", reopened.zone);
        assertFalse(reopened.getSharedPreferences("piecesdz", 0).contains("draft_INVENTORY"));
    }
}

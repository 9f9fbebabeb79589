package dz.compos.piecesdz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.parts.PhotoCache;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import kotlinx.coroutines.sync.Mutex;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** What the session tests do on the session screen as its user, and what they read back from the server. */
final class SessionScreen {
    private SessionScreen() {
    }

    /** Pairs, taps a home tile and returns the session screen it opens. */
    static SessionActivity open(ShopServerProcess server, int tile) throws Exception {
        // Pairs a new phone with the server before opening the tile.
        HomeActivity home = Phone.pair(server);
        home.findViewById(tile).performClick();
        return (SessionActivity) Phone.next();
    }

    /** Lets the app's background sync (PhotoCache's one-at-a-time runs) finish before the test's app goes away. */
    static void settle() throws Exception {
        // The names must match PhotoCache's static Mutex fields. They are read by reflection and
        // waited on until neither is held.
        for (String name : new String[] {"catalogLock", "flushLock"}) {
            Field f = PhotoCache.class.getDeclaredField(name);
            f.setAccessible(true);
            Mutex lock = (Mutex) f.get(null);
            Phone.waitUntil(() -> !lock.isLocked());
        }
        // FileProvider keeps the first app's paths for the life of the JVM; each test's app has new directories
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /** Types a code into the search field and presses the keyboard action. */
    static void typeCode(SessionActivity s, String code) throws Exception {
        s.searchInput.setText(code);
        s.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.waitUntil(() -> true);
    }

    /** Lays the list out as the screen would and returns its i-th row. */
    static View row(RecyclerView rv, int i) {
        // Without a measure and a layout the RecyclerView has no children. The fixed 1080 x 2400
        // size decides how many rows exist. i counts laid-out children, not adapter positions.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        return rv.getChildAt(i);
    }

    /** The dialog on top, once shown (its show listener runs from the main looper). */
    static Dialog dialog() {
        // Idles the main looper first, so a dialog whose show is still queued is the one returned.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Presses a dialog button; its action runs from the main looper. */
    static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    static String text(Dialog d, int id) {
        // No-break spaces (U+00A0) become plain spaces, so tests can compare against text with
        // ordinary spaces.
        return ((TextView) d.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /** Waits for a new dialog after the given one and returns its message. */
    static String nextMessage(Dialog before) throws Exception {
        // Needs a dialog other than `before` that is also showing. A dialog that was created but
        // not yet shown does not count.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog(), android.R.id.message);
    }

    /**
     * Depth-first. Returns the first shown view with the id, or null if there is none. A hidden
     * view with the id is skipped, but its children are still searched.
     */
    static View find(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A Code 128 barcode as the camera would film it. */
    static File barcodePng(String code) throws Exception {
        // Asks for 600 x 160. The image takes the matrix's own size, with set modules black and
        // the rest white.
        BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 600, 160);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", png);
        return png;
    }

    /** The server's whole state (its loopback admin view). */
    static JSONObject serverState(ShopServerProcess server) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.origin + "/admin/state").openConnection();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            for (String l; (l = in.readLine()) != null; ) sb.append(l);
            return new JSONObject(sb.toString());
        }
    }

    /** Posts JSON as a client would; admin paths need no token. */
    static JSONObject post(ShopServerProcess server, String path, String token, JSONObject body) throws Exception {
        // No token is sent when token is null. getInputStream sends the request and throws on an
        // error status, so callers only ever see a 2xx body.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.origin + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        if (token != null) conn.setRequestProperty("Authorization", "Bearer " + token);
        conn.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            for (String l; (l = in.readLine()) != null; ) sb.append(l);
            return new JSONObject(sb.toString());
        }
    }

    /** A purchase made by another paired device (it pairs first). */
    static JSONObject serverPurchase(ShopServerProcess server, JSONObject purchase) throws Exception {
        String link = server.pairLink();
        // The token is everything after "&t=", e.g. "...&t=abc" gives "abc".
        String token = link.substring(link.indexOf("&t=") + 3);
        // A second device called "other" pairs, and its deviceToken is then sent as the bearer
        // token.
        String device = post(server, "/api/devices/pair", null, new JSONObject().put("token", token)
                .put("name", "other").put("platform", "android").put("appVersion", "1")).getString("deviceToken");
        return post(server, "/api/v1/purchases", device, purchase);
    }

    static int serverStock(ShopServerProcess server, String partId) throws Exception {
        // Throws if the part is not in the server's state.
        return serverState(server).getJSONObject("parts").getJSONObject(partId).getInt("stock");
    }
}

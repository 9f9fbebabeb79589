/*
 * Calls the app's ApiClient against the running shop server, once for each kind of request the app
 * makes: pairing, catalogue paging, customers and suppliers, sales, purchases, inventory, barcode
 * lookup, image upload and the update check. Each test starts from paired(), which turns a fresh
 * pairing link into a device token, so tests don't share a device. Results are read back through
 * the same client, with part() finding a part by id in the catalogue.
 */
package dz.compos.piecesdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.parts.ApiClient;
import app.parts.MoneyFormat;
import app.parts.ServerException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own ApiClient against the server stand-in, one call of each kind the app makes. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest extends ShopServerTest {
    static ApiClient paired() throws Exception {
        // The pairing link carries a single-use token in its t query parameter.
        String token = android.net.Uri.parse(server.pairLink()).getQueryParameter("t");
        // Pairing is sent with no device token (null); the deviceToken in its response authorises
        // every later call of the returned client.
        JSONObject res = new ApiClient(server.origin, null).requestJson("POST", "/api/devices/pair",
                new JSONObject().put("token", token).put("name", "test").put("platform", "android"));
        return new ApiClient(server.origin, res.getString("deviceToken"));
    }

    /**
     * Reads one catalogue page of up to 100 parts and fails the test, with the id as its message,
     * if the part isn't on it.
     */
    static JSONObject part(ApiClient api, String id) throws Exception {
        JSONArray parts = api.get("/api/v1/catalog?limit=100").getJSONArray("parts");
        for (int i = 0; i < parts.length(); i++) if (parts.getJSONObject(i).getString("id").equals(id)) return parts.getJSONObject(i);
        throw new AssertionError(id);
    }

    @Test
    public void pairingTokensAreSingleUseAndDeviceTokensGuardTheApi() throws Exception {
        ApiClient api = paired();
        assertTrue(api.get("/api/v1/bootstrap").getJSONObject("shop").getString("name").length() > 0);
        try {
            // An exception other than ServerException fails the test through the cast; a
            // ServerException must carry HTTP 401.
            new ApiClient(server.origin, "wrong").get("/api/v1/bootstrap");
            fail();
        } catch (Exception e) {
            assertEquals(401, ((ServerException) e).status);
        }
        // Deleting /api/devices/me unpairs this device, after which its own token is answered with
        // 401 as well.
        api.requestJson("DELETE", "/api/devices/me", null);
        try {
            api.get("/api/v1/customers");
            fail();
        } catch (Exception e) {
            assertEquals(401, ((ServerException) e).status);
        }
    }

    @Test
    public void catalogueIsPagedWithTheAppsSearchKey() throws Exception {
        ApiClient api = paired();
        JSONObject page = api.get("/api/v1/catalog?limit=2");
        int seen = page.getJSONArray("parts").length();
        assertEquals(2, seen);
        // Each page's next value is passed back as the after cursor; the loop ends on the page
        // without one, and the sum must equal one page of 100.
        while (page.has("next")) {
            page = api.get("/api/v1/catalog?limit=2&after=" + page.getString("next"));
            seen += page.getJSONArray("parts").length();
        }
        assertEquals(api.get("/api/v1/catalog?limit=100").getJSONArray("parts").length(), seen);
        JSONObject p = part(api, "P0001");
        // The server's refNorm must equal the app's own normalizeForSearch of the reference, so
        // local search and server keys match.
        assertEquals(MoneyFormat.normalizeForSearch(p.getString("reference")), p.getString("refNorm"));
        assertTrue(api.get("/api/v1/customers").getJSONArray("customers").length() > 0);
        assertTrue(api.get("/api/v1/suppliers").getJSONArray("suppliers").length() > 0);
    }

    @Test
    public void documentsChangeStockOnceAndFeedTheDashboard() throws Exception {
        ApiClient api = paired();
        int before = part(api, "P0004").getInt("stock");
        // The sessionId, made unique with nanoTime, lets the server recognise a resend: the same
        // body posted twice returns the same number and moves stock only once.
        JSONObject sale = new JSONObject().put("kind", "INVOICE").put("payMethod", "CASH").put("paid", 0)
                .put("sessionId", "sale-" + System.nanoTime())
                .put("items", new JSONArray().put(new JSONObject().put("partId", "P0004").put("qty", 2)));
        JSONObject first = api.requestJson("POST", "/api/v1/sales", sale);
        JSONObject again = api.requestJson("POST", "/api/v1/sales", sale);
        assertEquals(first.getString("number"), again.getString("number"));
        assertEquals(before - 2, part(api, "P0004").getInt("stock"));
        assertTrue(api.get("/api/v1/dashboard?preset=today").getJSONObject("period").getJSONObject("sales").getLong("total") > 0);

        // A purchase line with newPart creates the part; newParts maps the line's index "0" to the
        // new id, whose stock is the 3 bought.
        JSONObject purchase = api.requestJson("POST", "/api/v1/purchases", new JSONObject().put("supplierId", "F001")
                .put("paid", 0).put("sessionId", "buy-" + System.nanoTime()).put("lines", new JSONArray()
                        .put(new JSONObject().put("qty", 3).put("unitCost", 1000).put("newPart",
                                new JSONObject().put("name", "Courroie").put("reference", "CT 1028")))));
        String created = purchase.getJSONObject("newParts").getString("0");
        assertEquals(3, part(api, created).getInt("stock"));

        // An inventory count sets stock to the counted value: 5 replaces 3 rather than being added
        // to it.
        api.requestJson("POST", "/api/v1/inventory", new JSONObject().put("zone", "A").put("sessionId", "inv-" + System.nanoTime())
                .put("lines", new JSONArray().put(new JSONObject().put("partId", created).put("counted", 5))).put("unknown", new JSONArray()));
        assertEquals(5, part(api, created).getInt("stock"));
    }

    @Test
    public void lookupSuppliersImagesAndUpdate() throws Exception {
        ApiClient api = paired();
        // Lookup classifies a code as own, known or none against the server's data.
        assertEquals("own", api.get("/api/v1/lookup?code=4011558738205").getString("kind"));
        assertEquals("known", api.get("/api/v1/lookup?code=4006633171138").getString("kind"));
        assertEquals("none", api.get("/api/v1/lookup?code=999").getString("kind"));
        JSONObject supplier = api.requestJson("POST", "/api/v1/suppliers", new JSONObject().put("name", "Pieces Oran").put("phone", "041"));
        assertTrue(supplier.getString("id").length() > 0);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0, (byte) 0xFF, (byte) 0xD9};
        // sendRequest takes the content type, the length and a Kotlin writer lambda that must
        // return Unit; the checked IOException is wrapped because the lambda can't throw it.
        JSONObject stored = api.sendRequest("POST", "/api/v1/parts/P0003/image?ifEmpty=1", "image/jpeg", (long) jpeg.length,
                out -> { try { out.write(jpeg); } catch (java.io.IOException e) { throw new RuntimeException(e); } return kotlin.Unit.INSTANCE; });
        assertTrue(stored.getBoolean("stored"));
        // The same bytes sent again with ifEmpty=1 aren't stored, since P0003 already has an image
        // from the first call.
        JSONObject kept = api.sendRequest("POST", "/api/v1/parts/P0003/image?ifEmpty=1", "image/jpeg", (long) jpeg.length,
                out -> { try { out.write(jpeg); } catch (java.io.IOException e) { throw new RuntimeException(e); } return kotlin.Unit.INSTANCE; });
        assertFalse(kept.getBoolean("stored"));
        // For versionCode 10 the server reports no update available.
        assertFalse(api.get("/api/v1/app-update?versionCode=10").getBoolean("available"));
    }
}

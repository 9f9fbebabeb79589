// Stand-in for the shop's server, used for runs and tests. Not part of the app.
// The shop's data and rules: parts, customers, suppliers, devices, documents, images, dashboard.
// Everything lives in one JSON-shaped map (`st`) so it can be written to the --state file as is.
package shopstub;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.*;

import static shopstub.Json.*;

final class Shop {
    /** An error answered as {"error": code, "message": text} with the given HTTP status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final String code;
        ApiError(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    private static final SecureRandom RNG = new SecureRandom();
    private final Map<String, Object> st;
    private final Path stateFile;
    private final Set<String> pairingInFlight = new HashSet<>();
    int pageSize = 100;

    Shop(Map<String, Object> seedOrState, Path stateFile) {
        this.stateFile = stateFile;
        this.st = seedOrState;
        long now = System.currentTimeMillis();
        // A seed lists parts/customers/suppliers as arrays; the state keeps them as maps by id.
        for (String k : List.of("parts", "customers", "suppliers")) {
            if (st.get(k) instanceof List) {
                Map<String, Object> byId = new LinkedHashMap<>();
                for (Object o : list(st, k)) {
                    @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
                    if (k.equals("parts")) m.putIfAbsent("updatedAt", now);
                    byId.put(str(m, "id"), m);
                }
                st.put(k, byId);
            }
        }
        for (String k : List.of("devices", "pairTokens", "sessions", "images", "counters"))
            if (!(st.get(k) instanceof Map)) st.put(k, new LinkedHashMap<String, Object>());
        for (String k : List.of("templates", "sales", "purchases", "inventories"))
            if (!(st.get(k) instanceof List)) st.put(k, new ArrayList<Object>());
        st.remove("_comment");
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> table(String k) { return (Map<String, Map<String, Object>>) (Object) map(st, k); }
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> docs(String k) { return (List<Map<String, Object>>) (Object) list(st, k); }
    boolean can(String perm) { return bool(map(st, "can"), perm, false); }
    private static ApiError bad(String code, String msg) { return new ApiError(422, code, msg); }

    /** The app's own rule (MoneyFormat.normalizeForSearch): NFKD, Arabic-Indic digits to 0-9, keep letters/digits, uppercase. */
    static String norm(String s) {
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFKD);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (c >= 0x660 && c <= 0x669) c = (char) (c - 0x630);
            else if (c >= 0x6F0 && c <= 0x6F9) c = (char) (c - 0x6C0);
            if (Character.getType(c) != Character.NON_SPACING_MARK && Character.isLetterOrDigit(c)) b.append(Character.toUpperCase(c));
        }
        return b.toString();
    }

    static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RNG.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private long next(String counter) {
        Map<String, Object> c = map(st, "counters");
        long n = lng(c, counter, 0) + 1;
        c.put(counter, n);
        return n;
    }

    private String newId(String prefix, String table, String fmt) {
        String id;
        do id = prefix + String.format(fmt, next(table + "Id")); while (table(table).containsKey(id));
        return id;
    }

    private String docNumber(String prefix) {
        int year = LocalDate.now(ZoneOffset.UTC).getYear();
        return prefix + year + "-" + String.format("%05d", next("doc:" + prefix + year));
    }

    void save() {
        if (stateFile == null) return;
        try {
            Path tmp = stateFile.resolveSibling(stateFile.getFileName() + ".tmp");
            Files.write(tmp, Json.write(st).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp, stateFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            System.err.println("state not saved: " + e);
        }
    }

    synchronized String stateJson() {
        Map<String, Object> copy = new LinkedHashMap<>(st);
        Map<String, Object> imgs = new LinkedHashMap<>();
        map(st, "images").forEach((k, v) -> imgs.put(k, ((String) v).length() * 3 / 4)); // sizes only
        copy.put("images", imgs);
        return Json.write(copy);
    }

    // ------------------------------------------------------------------ pairing and devices

    synchronized String issuePairToken() {
        String t = randomToken(24); // 32 characters of [A-Za-z0-9_-]
        addPairToken(t);
        return t;
    }

    synchronized void addPairToken(String t) {
        if (!t.matches("[A-Za-z0-9_-]{20,120}")) throw new IllegalArgumentException("pairing token must be 20..120 of [A-Za-z0-9_-]");
        map(st, "pairTokens").putIfAbsent(t, obj("createdAt", System.currentTimeMillis(), "used", false)); // a used one stays used
        save();
    }

    /** First step of pairing: check the token and hold it; 409 while another request holds it. */
    synchronized void beginPairing(String token) {
        Map<String, Object> t = map(map(st, "pairTokens"), token);
        if (t == null) throw new ApiError(404, "unknown_token", "unknown pairing token");
        if (bool(t, "used", false)) throw new ApiError(410, "token_used", "this pairing token was already used");
        if (!pairingInFlight.add(token)) throw new ApiError(409, "busy", "this pairing token is being redeemed right now");
    }

    synchronized Map<String, Object> finishPairing(String token, Map<String, Object> body) {
        try {
            Map<String, Object> t = map(map(st, "pairTokens"), token);
            String devToken = randomToken(32);
            String name = str(body, "name").trim();
            Map<String, Object> dev = obj("id", "D" + next("deviceId"), "name", name.isEmpty() ? "Android" : name,
                    "platform", str(body, "platform"), "appVersion", str(body, "appVersion"),
                    "pairedAt", System.currentTimeMillis(), "revoked", false);
            map(st, "devices").put(devToken, dev);
            t.put("used", true);
            t.put("deviceId", dev.get("id"));
            save();
            return obj("deviceToken", devToken, "device", obj("id", dev.get("id"), "name", dev.get("name")),
                    "shop", obj("id", str(map(st, "shop"), "id"), "name", str(map(st, "shop"), "name")));
        } finally {
            pairingInFlight.remove(token);
        }
    }

    synchronized void abortPairing(String token) { pairingInFlight.remove(token); }

    /** The device for a bearer token, or null when unknown or revoked. */
    synchronized Map<String, Object> device(String bearer) {
        Map<String, Object> d = bearer == null ? null : map(map(st, "devices"), bearer);
        return d == null || bool(d, "revoked", false) ? null : d;
    }

    synchronized Map<String, Object> revoke(Map<String, Object> dev) {
        dev.put("revoked", true);
        dev.put("revokedAt", System.currentTimeMillis());
        save();
        return obj("ok", true);
    }

    // ------------------------------------------------------------------ reads

    synchronized Map<String, Object> bootstrap(Map<String, Object> dev) {
        Map<String, Object> shop = map(st, "shop"), user = map(st, "user");
        return obj("shop", new LinkedHashMap<>(shop), "user", new LinkedHashMap<>(user),
                "device", obj("id", dev.get("id"), "name", dev.get("name"), "platform", dev.get("platform"), "pairedAt", dev.get("pairedAt")),
                "can", new LinkedHashMap<>(map(st, "can")), "settings", new LinkedHashMap<>(map(st, "settings")),
                "serverTime", System.currentTimeMillis());
    }

    /** A part as the app's importParts reads it: optional fields omitted rather than null. */
    private Map<String, Object> partJson(Map<String, Object> p) {
        if (!bool(p, "active", true)) return obj("id", p.get("id"), "active", false);
        Map<String, Object> o = obj("id", p.get("id"), "reference", str(p, "reference"), "refNorm", norm(str(p, "reference")),
                "name", str(p, "name"));
        for (String k : List.of("nameAr", "brand", "category", "barcode", "location"))
            if (!str(p, k).isEmpty()) o.put(k, str(p, k));
        o.put("quality", str(p, "quality").isEmpty() ? "ADAPTABLE" : str(p, "quality"));
        for (String k : List.of("stock", "minStock", "priceRetail", "priceSemi", "priceWhole")) o.put(k, lng(p, k, 0));
        if (can("seeCost") && has(p, "cost")) o.put("cost", lng(p, "cost", 0));
        o.put("refs", list(p, "refs") == null ? new ArrayList<>() : list(p, "refs"));
        o.put("active", true);
        o.put("hasImage", map(st, "images").containsKey(str(p, "id")));
        o.put("updatedAt", lng(p, "updatedAt", 0));
        return o;
    }

    synchronized Map<String, Object> catalog(Map<String, String> q) {
        long now = System.currentTimeMillis();
        long since = q.containsKey("since") ? parseLong(q.get("since"), "since") : 0;
        String after = q.getOrDefault("after", "");
        int limit = q.containsKey("limit") ? (int) Math.max(1, Math.min(1000, parseLong(q.get("limit"), "limit"))) : pageSize;
        List<Map<String, Object>> all = new ArrayList<>(table("parts").values());
        all.sort(Comparator.comparing(p -> str(p, "id")));
        List<Object> page = new ArrayList<>();
        String last = null;
        boolean more = false;
        for (Map<String, Object> p : all) {
            if (str(p, "id").compareTo(after) <= 0) continue;
            // a full pull (no since) lists active parts only; an incremental one also reports removals
            if (since > 0 ? lng(p, "updatedAt", 0) < since : !bool(p, "active", true)) continue;
            if (page.size() == limit) { more = true; break; }
            page.add(partJson(p));
            last = str(p, "id");
        }
        Map<String, Object> r = obj("parts", page, "serverTime", now);
        if (more) r.put("next", last);
        return r;
    }

    private static long parseLong(String s, String name) {
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { throw new ApiError(400, "bad_query", name + " must be a number"); }
    }

    synchronized Map<String, Object> customers() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : table("customers").values()) {
            Map<String, Object> o = obj("id", c.get("id"), "name", str(c, "name"));
            if (!str(c, "phone").isEmpty()) o.put("phone", str(c, "phone"));
            o.put("kind", str(c, "kind").isEmpty() ? "RETAIL" : str(c, "kind"));
            o.put("balance", lng(c, "balance", 0));
            o.put("creditLimit", lng(c, "creditLimit", 0));
            out.add(o);
        }
        return obj("customers", out);
    }

    private static Map<String, Object> supplierJson(Map<String, Object> s) {
        Map<String, Object> o = obj("id", s.get("id"), "name", str(s, "name"));
        if (!str(s, "phone").isEmpty()) o.put("phone", str(s, "phone"));
        if (!str(s, "ref").isEmpty()) o.put("ref", str(s, "ref"));
        o.put("balance", lng(s, "balance", 0));
        return o;
    }

    synchronized Map<String, Object> suppliers() {
        if (!can("buy")) throw new ApiError(403, "forbidden", "suppliers need the buy permission");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : table("suppliers").values()) out.add(supplierJson(s));
        return obj("suppliers", out);
    }

    // ------------------------------------------------------------------ lookup

    private Map<String, Object> findPart(String code) {
        String c = code.trim(), n = norm(c);
        List<String> barcodes = new ArrayList<>(List.of(c));
        if (c.matches("\\d{12}")) barcodes.add("0" + c);
        if (c.matches("0\\d{12}")) barcodes.add(c.substring(1));
        Collection<Map<String, Object>> parts = table("parts").values();
        for (Map<String, Object> p : parts)
            if (bool(p, "active", true) && barcodes.contains(str(p, "barcode"))) return p;
        if (n.isEmpty()) return null;
        for (Map<String, Object> p : parts)
            if (bool(p, "active", true) && norm(str(p, "reference")).equals(n)) return p;
        for (Map<String, Object> p : parts) {
            if (!bool(p, "active", true) || list(p, "refs") == null) continue;
            for (Object r : list(p, "refs")) if (norm(String.valueOf(r)).equals(n)) return p;
        }
        return null;
    }

    synchronized Map<String, Object> lookup(String code) {
        if (code == null || code.trim().isEmpty()) throw new ApiError(400, "bad_query", "code is required");
        Map<String, Object> p = findPart(code);
        if (p != null) return obj("kind", "own", "code", code, "part", partJson(p));
        String n = norm(code);
        for (Map<String, Object> t : docs("templates")) {
            boolean hit = !str(t, "barcode").isEmpty() && str(t, "barcode").equals(code.trim())
                    || !n.isEmpty() && norm(str(t, "reference")).equals(n);
            if (!hit && list(t, "crossRefs") != null)
                for (Object r : list(t, "crossRefs")) hit |= !n.isEmpty() && norm(String.valueOf(r)).equals(n);
            if (!hit) continue;
            Map<String, Object> tpl = new LinkedHashMap<>(t);
            tpl.put("sources", lng(t, "sources", 1));
            tpl.remove("barcode");
            Map<String, Object> r = obj("kind", "known", "code", code,
                    "barcode", str(t, "barcode").isEmpty() ? (code.trim().matches("\\d{8,14}") ? code.trim() : null) : str(t, "barcode"),
                    "template", tpl);
            // the Java add-part dialog reads these at the top level (nameAr, quality, description, crossRefs, vehicleIds)
            for (String k : List.of("name", "nameAr", "reference", "brand", "category", "quality", "description", "crossRefs", "vehicleIds"))
                if (t.get(k) != null) r.put(k, t.get(k));
            return r;
        }
        return obj("kind", "none", "code", code);
    }

    // ------------------------------------------------------------------ documents

    /** Runs a document at most once per sessionId: a repeat answers the first result. */
    private Map<String, Object> once(String kind, Map<String, Object> body, java.util.function.Supplier<Map<String, Object>> work) {
        String sid = str(body, "sessionId");
        Map<String, Object> sessions = map(st, "sessions");
        if (!sid.isEmpty() && sessions.get(kind + ":" + sid) != null) return map(sessions, kind + ":" + sid);
        Map<String, Object> r = work.get();
        if (!sid.isEmpty()) sessions.put(kind + ":" + sid, r);
        save();
        return r;
    }

    private List<Map<String, Object>> lines(Map<String, Object> body, String key) {
        List<Object> l = list(body, key);
        if (l == null || l.isEmpty()) throw bad("empty", "'" + key + "' must be a non-empty array");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : l) {
            if (!(o instanceof Map)) throw bad("bad_line", "each entry of '" + key + "' must be an object");
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> activePart(String id) {
        Map<String, Object> p = table("parts").get(id);
        if (p == null || !bool(p, "active", true)) throw bad("unknown_part", "unknown part " + id);
        return p;
    }

    private static long roundHalfUp(double d) { return (long) Math.floor(d + 0.5d); }

    synchronized Map<String, Object> sale(Map<String, Object> body) {
        return once("SALE", body, () -> {
            String kind = str(body, "kind").isEmpty() ? "INVOICE" : str(body, "kind");
            if (!List.of("INVOICE", "DELIVERY", "QUOTE", "PROFORMA").contains(kind)) throw bad("bad_kind", "unknown sale kind " + kind);
            boolean quote = kind.equals("QUOTE") || kind.equals("PROFORMA");
            String pay = str(body, "payMethod").isEmpty() ? "CASH" : str(body, "payMethod");
            if (!List.of("CASH", "BARIDIMOB", "CHEQUE", "TRANSFER", "CREDIT").contains(pay)) throw bad("bad_pay_method", "unknown payMethod " + pay);
            Map<String, Object> cust = null;
            if (has(body, "customerId")) {
                cust = table("customers").get(str(body, "customerId"));
                if (cust == null) throw bad("unknown_customer", "unknown customer " + str(body, "customerId"));
            }
            String tier = cust == null ? "RETAIL" : str(cust, "kind");
            String priceKey = tier.equals("SEMI") ? "priceSemi" : tier.equals("WHOLE") ? "priceWhole" : "priceRetail";
            List<Object> outLines = new ArrayList<>();
            long sub = 0;
            for (Map<String, Object> it : lines(body, "items")) {
                long qty = lng(it, "qty", 0);
                if (qty <= 0) throw bad("bad_qty", "qty must be a positive integer");
                Map<String, Object> line;
                long unit;
                if (has(it, "partId")) {
                    Map<String, Object> p = activePart(str(it, "partId"));
                    unit = lng(p, priceKey, 0) > 0 ? lng(p, priceKey, 0) : lng(p, "priceRetail", 0);
                    line = obj("partId", p.get("id"), "reference", str(p, "reference"), "name", str(p, "name"),
                            "nameAr", str(p, "nameAr").isEmpty() ? null : str(p, "nameAr"), "cost", p.get("cost"));
                } else {
                    if (!has(it, "unitPrice")) throw bad("manual_line_without_price", "a line without partId needs unitPrice");
                    if (!can("createPart")) throw new ApiError(403, "forbidden", "manual lines need the createPart permission");
                    unit = lng(it, "unitPrice", -1);
                    if (unit < 0) throw bad("bad_price", "unitPrice must be >= 0");
                    line = obj("name", str(it, "name").isEmpty() ? "Article divers" : str(it, "name"));
                }
                line.put("qty", qty);
                line.put("unitPrice", unit);
                line.put("amount", unit * qty);
                sub += unit * qty;
                outLines.add(line);
            }
            // same arithmetic as the app's InvoiceTotalsCalculator
            long discount = 0;
            Map<String, Object> d = map(body, "discount");
            if (d != null) {
                long bps = lng(d, "bps", 0);
                if (!str(d, "mode").equals("PCT") || bps < 0 || bps > 10000) throw bad("bad_discount", "discount must be {mode:PCT, bps:0..10000}");
                discount = Math.max(0, Math.min(sub, roundHalfUp(bps * sub / 10000.0d)));
            }
            long netHt = sub - discount;
            long rate = bool(map(st, "settings"), "tvaDisabled", false) ? 0 : 19;
            long tva = roundHalfUp(netHt * rate / 100.0d), ttc = netHt + tva;
            long paid = quote || pay.equals("CREDIT") ? 0 : Math.min(Math.max(0, lng(body, "paid", 0)), ttc);
            long stamp = 0;
            if (!bool(map(st, "settings"), "stampDisabled", false) && kind.equals("INVOICE") && pay.equals("CASH") && paid > 30000) {
                long r = paid <= 3000000 ? 100 : paid <= 10000000 ? 150 : 200;
                stamp = Math.max(500, Math.min(1000000, ((paid + 9999) / 10000) * r));
            }
            long total = ttc + stamp, due = quote ? 0 : ttc - paid;
            long now = System.currentTimeMillis();
            if (!quote) for (Object o : outLines) {
                @SuppressWarnings("unchecked") Map<String, Object> l = (Map<String, Object>) o;
                if (l.get("partId") == null) continue;
                Map<String, Object> p = table("parts").get(str(l, "partId"));
                p.put("stock", Math.max(0, lng(p, "stock", 0) - lng(l, "qty", 0)));
                p.put("updatedAt", now);
            }
            if (cust != null && due != 0) cust.put("balance", lng(cust, "balance", 0) + due);
            String prefix = Map.of("INVOICE", "F", "DELIVERY", "BL", "QUOTE", "DV", "PROFORMA", "PF").get(kind);
            Map<String, Object> sale = obj("id", "V" + next("saleId"), "number", docNumber(prefix), "kind", kind,
                    "createdAt", now, "customerId", cust == null ? null : cust.get("id"), "payMethod", pay,
                    "subTotal", sub, "discount", discount, "netHt", netHt, "tvaRate", rate, "tva", tva, "ttc", ttc,
                    "stamp", stamp, "total", total, "paid", paid + stamp, "due", due, "lines", outLines,
                    "sessionId", str(body, "sessionId").isEmpty() ? null : str(body, "sessionId"));
            docs("sales").add(sale);
            Map<String, Object> r = new LinkedHashMap<>(sale);
            r.put("lines", stripCost(outLines));
            return r;
        });
    }

    private List<Object> stripCost(List<Object> lines) {
        List<Object> out = new ArrayList<>();
        for (Object o : lines) { @SuppressWarnings("unchecked") Map<String, Object> l = new LinkedHashMap<>((Map<String, Object>) o); l.remove("cost"); out.add(l); }
        return out;
    }

    /** Money written by the app as text ("1500" or "1500,50" DA) or as a number of centimes. */
    private static long money(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        String s = v == null || v == Json.NULL ? "" : v.toString().replaceAll("[\\s\u00a0]|DA", "").replace(',', '.');
        if (s.isEmpty()) return 0;
        try { return new BigDecimal(s).movePointRight(2).longValue(); } catch (NumberFormatException e) { throw bad("bad_price", "bad amount '" + v + "'"); }
    }

    private Map<String, Object> createPart(Map<String, Object> np, long unitCost, long[] created) {
        String barcode = str(np, "barcode").trim();
        if (!barcode.isEmpty()) {
            Map<String, Object> same = findPart(barcode);
            if (same != null && barcode.equals(str(same, "barcode"))) return same; // the shop already has it
        }
        String name = str(np, "name").trim();
        String id = newId("P", "parts", "%04d");
        String ref = str(np, "reference").trim();
        long retail = money(np.get("priceRetail"));
        Map<String, Object> p = obj("id", id, "reference", ref.isEmpty() ? (barcode.isEmpty() ? id : barcode) : ref, "name", name,
                "nameAr", str(np, "nameAr"), "brand", str(np, "brand").isEmpty() ? str(np, "brandName") : str(np, "brand"),
                "category", str(np, "category"), "quality", str(np, "quality").isEmpty() ? "ADAPTABLE" : str(np, "quality"),
                "barcode", barcode, "description", str(np, "description"), "stock", 0L, "minStock", 0L,
                "priceRetail", retail, "priceSemi", retail, "priceWhole", retail, "cost", unitCost,
                "refs", list(np, "crossRefs") == null ? new ArrayList<>() : list(np, "crossRefs"),
                "vehicleIds", list(np, "vehicleIds"), "active", true, "updatedAt", System.currentTimeMillis());
        table("parts").put(id, p);
        created[0] = 1;
        return p;
    }

    synchronized Map<String, Object> purchase(Map<String, Object> body) {
        return once("PURCHASE", body, () -> {
            if (!can("buy")) throw new ApiError(403, "forbidden", "purchases need the buy permission");
            Map<String, Object> sup = table("suppliers").get(str(body, "supplierId"));
            if (sup == null) throw bad("unknown_supplier", "unknown supplier " + str(body, "supplierId"));
            List<Map<String, Object>> in = lines(body, "lines");
            // check every line before changing anything
            List<Map<String, Object>> newPartsIn = new ArrayList<>();
            for (Map<String, Object> l : in) {
                if (lng(l, "qty", 0) <= 0) throw bad("bad_qty", "qty must be a positive integer");
                if (lng(l, "unitCost", -1) < 0) throw bad("bad_cost", "unitCost must be >= 0");
                Map<String, Object> np = null;
                if (has(l, "partId")) activePart(str(l, "partId"));
                else if (!has(l, "newPart")) throw bad("bad_line", "a line needs partId or newPart");
                else {
                    // an object, or its JSON text (SessionActivity.kt keeps it as a string)
                    try { np = l.get("newPart") instanceof Map ? map(l, "newPart") : Json.parseObject(l.get("newPart").toString()); }
                    catch (IllegalArgumentException e) { throw bad("bad_new_part", "newPart is not a JSON object"); }
                    if (str(np, "name").trim().isEmpty()) throw bad("bad_new_part", "newPart needs a name");
                    money(np.get("priceRetail"));
                    if (!can("createPart")) throw new ApiError(403, "forbidden", "new parts need the createPart permission");
                }
                newPartsIn.add(np);
            }
            long now = System.currentTimeMillis(), total = 0;
            List<Object> outLines = new ArrayList<>();
            Map<String, Object> newParts = new LinkedHashMap<>();
            for (int i = 0; i < in.size(); i++) {
                Map<String, Object> l = in.get(i);
                long qty = lng(l, "qty", 0), cost = lng(l, "unitCost", 0);
                long[] created = {0};
                Map<String, Object> p;
                if (has(l, "partId")) p = activePart(str(l, "partId"));
                else {
                    p = createPart(newPartsIn.get(i), cost, created);
                    newParts.put(String.valueOf(i), p.get("id"));
                }
                p.put("stock", lng(p, "stock", 0) + qty);
                if (cost > 0) p.put("cost", cost);
                p.put("updatedAt", now);
                total += qty * cost;
                outLines.add(obj("index", (long) i, "partId", p.get("id"), "reference", str(p, "reference"), "name", str(p, "name"),
                        "qty", qty, "unitCost", cost, "amount", qty * cost, "created", created[0] == 1));
            }
            long paid = Math.max(0, lng(body, "paid", 0));
            sup.put("balance", lng(sup, "balance", 0) + total - paid);
            Map<String, Object> doc = obj("id", "A" + next("purchaseId"), "number", docNumber("BR"), "createdAt", now,
                    "supplierId", sup.get("id"), "total", total, "paid", paid, "due", total - paid,
                    "lines", outLines, "newParts", newParts,
                    "sessionId", str(body, "sessionId").isEmpty() ? null : str(body, "sessionId"));
            docs("purchases").add(doc);
            return new LinkedHashMap<>(doc);
        });
    }

    synchronized Map<String, Object> inventory(Map<String, Object> body) {
        return once("INVENTORY", body, () -> {
            if (!can("count")) throw new ApiError(403, "forbidden", "counts need the count permission");
            List<Object> rawLines = list(body, "lines"), rawUnknown = list(body, "unknown");
            if ((rawLines == null || rawLines.isEmpty()) && (rawUnknown == null || rawUnknown.isEmpty()))
                throw bad("empty", "nothing counted");
            List<Map<String, Object>> in = rawLines == null || rawLines.isEmpty() ? List.of() : lines(body, "lines");
            for (Map<String, Object> l : in) {
                activePart(str(l, "partId"));
                if (lng(l, "counted", -1) < 0) throw bad("bad_count", "counted must be >= 0");
            }
            long now = System.currentTimeMillis(), changed = 0;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : in) {
                Map<String, Object> p = activePart(str(l, "partId"));
                long before = lng(p, "stock", 0), counted = lng(l, "counted", 0);
                if (before != counted) { changed++; p.put("stock", counted); p.put("updatedAt", now); }
                out.add(obj("partId", p.get("id"), "before", before, "counted", counted, "delta", counted - before));
            }
            List<Object> unknown = rawUnknown == null ? new ArrayList<>() : rawUnknown;
            Map<String, Object> doc = obj("id", "I" + next("inventoryId"), "number", docNumber("INV"), "createdAt", now,
                    "zone", str(body, "zone"), "changed", changed, "lines", out, "unknown", unknown,
                    "sessionId", str(body, "sessionId").isEmpty() ? null : str(body, "sessionId"));
            docs("inventories").add(doc);
            return new LinkedHashMap<>(doc);
        });
    }

    synchronized Map<String, Object> createSupplier(Map<String, Object> body) {
        if (!can("buy")) throw new ApiError(403, "forbidden", "suppliers need the buy permission");
        String name = str(body, "name").trim().replaceAll("\\s+", " ");
        if (name.length() < 2) throw bad("bad_name", "name needs at least 2 characters");
        String phone = str(body, "phone").trim();
        String ref = !str(body, "ref").isEmpty() ? str(body, "ref") : !str(body, "code").isEmpty() ? str(body, "code") : str(body, "reference");
        Map<String, Object> s = null;
        for (Map<String, Object> x : table("suppliers").values())
            if (norm(str(x, "name")).equals(norm(name))) s = x;
        boolean created = s == null;
        if (created) {
            String id = newId("F", "suppliers", "%03d");
            s = obj("id", id, "name", name, "phone", phone, "ref", ref.trim(), "balance", 0L);
            table("suppliers").put(id, s);
            save();
        }
        Map<String, Object> r = supplierJson(s);
        r.put("created", created);
        r.put("supplier", supplierJson(s));
        return r;
    }

    // ------------------------------------------------------------------ images

    synchronized Map<String, Object> putImage(String partId, byte[] jpeg, boolean ifEmpty) {
        if (!table("parts").containsKey(partId)) throw new ApiError(404, "unknown_part", "unknown part " + partId);
        if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) throw new ApiError(415, "not_jpeg", "the body must be a JPEG image");
        Map<String, Object> images = map(st, "images");
        if (ifEmpty && images.containsKey(partId)) return obj("stored", false, "reason", "exists", "partId", partId);
        images.put(partId, Base64.getEncoder().encodeToString(jpeg));
        table("parts").get(partId).put("updatedAt", System.currentTimeMillis());
        save();
        return obj("stored", true, "partId", partId, "size", (long) jpeg.length);
    }

    synchronized byte[] image(String partId) {
        Object b = map(st, "images").get(partId);
        return b == null ? null : Base64.getDecoder().decode((String) b);
    }

    // ------------------------------------------------------------------ dashboard

    private static Map<String, Object> tc(long total, long count) { return obj("total", total, "count", count); }

    synchronized Map<String, Object> dashboard(Map<String, String> q) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC), from, to;
        boolean clamped = false;
        if (q.containsKey("from") || q.containsKey("to")) {
            try {
                from = LocalDate.parse(q.getOrDefault("from", q.get("to")));
                to = LocalDate.parse(q.getOrDefault("to", q.get("from")));
            } catch (RuntimeException e) { throw new ApiError(400, "bad_period", "from/to must be YYYY-MM-DD"); }
            if (from.isAfter(to)) { LocalDate t = from; from = to; to = t; }
            if (to.isAfter(today)) { to = today; clamped = true; }
            if (from.isAfter(to)) { from = to; clamped = true; }
            if (ChronoUnit.DAYS.between(from, to) > 365) { from = to.minusDays(365); clamped = true; }
        } else {
            String preset = q.getOrDefault("preset", "thisMonth");
            switch (preset) {
                case "today": from = to = today; break;
                case "last7": from = today.minusDays(6); to = today; break;
                case "thisMonth": from = today.withDayOfMonth(1); to = today; break;
                case "lastMonth": from = today.minusMonths(1).withDayOfMonth(1); to = today.withDayOfMonth(1).minusDays(1); break;
                default: throw new ApiError(400, "bad_period", "unknown preset " + preset);
            }
        }
        int days = (int) ChronoUnit.DAYS.between(from, to) + 1;
        long start = from.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        long end = to.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        long prevStart = from.minusDays(days).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        String unit = days == 1 ? "hour" : days <= 62 ? "day" : "month";

        Map<String, Long> buckets = new LinkedHashMap<>();
        if (unit.equals("hour")) for (int h = 0; h < 24; h++) buckets.put(String.format("%02d", h), 0L);
        else for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
            buckets.put(unit.equals("day") ? d.toString() : d.toString().substring(0, 7), 0L);

        long salesTotal = 0, salesCount = 0, units = 0, margin = 0, prevTotal = 0, prevCount = 0, collTotal = 0, collCount = 0;
        Map<String, long[]> pay = new LinkedHashMap<>();
        Map<String, Object[]> top = new LinkedHashMap<>(); // key -> {name, nameAr, reference, qty, revenue}
        for (Map<String, Object> s : docs("sales")) {
            String kind = str(s, "kind");
            if (kind.equals("QUOTE") || kind.equals("PROFORMA")) continue;
            long at = lng(s, "createdAt", 0), total = lng(s, "total", 0);
            if (at >= prevStart && at < start) { prevTotal += total; prevCount++; }
            if (at < start || at >= end) continue;
            salesTotal += total; salesCount++;
            if (lng(s, "paid", 0) > 0) { collTotal += lng(s, "paid", 0); collCount++; }
            long[] pm = pay.computeIfAbsent(str(s, "payMethod"), k -> new long[2]);
            pm[0] += total; pm[1]++;
            Instant t = Instant.ofEpochMilli(at);
            String key = unit.equals("hour") ? String.format("%02d", t.atZone(ZoneOffset.UTC).getHour())
                    : unit.equals("day") ? t.atZone(ZoneOffset.UTC).toLocalDate().toString() : t.atZone(ZoneOffset.UTC).toLocalDate().toString().substring(0, 7);
            buckets.merge(key, total, Long::sum);
            long sub = lng(s, "subTotal", 0), net = lng(s, "netHt", 0);
            for (Object o : list(s, "lines")) {
                @SuppressWarnings("unchecked") Map<String, Object> l = (Map<String, Object>) o;
                long qty = lng(l, "qty", 0), amount = lng(l, "amount", 0);
                long lineNet = sub == 0 ? 0 : roundHalfUp((double) amount * net / sub);
                units += qty;
                margin += has(l, "cost") ? lineNet - lng(l, "cost", 0) * qty : 0;
                String k = has(l, "partId") ? str(l, "partId") : "manual:" + str(l, "name");
                Object[] tp = top.computeIfAbsent(k, x -> new Object[]{str(l, "name"), str(l, "nameAr"), str(l, "reference"), 0L, 0L});
                tp[3] = (Long) tp[3] + qty;
                tp[4] = (Long) tp[4] + lineNet;
            }
        }
        long purTotal = 0, purCount = 0;
        for (Map<String, Object> p : docs("purchases")) {
            long at = lng(p, "createdAt", 0);
            if (at >= start && at < end) { purTotal += lng(p, "total", 0); purCount++; }
        }
        List<Object> bucketList = new ArrayList<>();
        buckets.forEach((k, v) -> bucketList.add(obj("key", k, "total", v)));
        List<Object> payList = new ArrayList<>();
        pay.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]))
                .forEach(e -> payList.add(obj("method", e.getKey(), "total", e.getValue()[0], "count", e.getValue()[1])));
        List<Object> topList = new ArrayList<>();
        top.values().stream().sorted((a, b) -> Long.compare((Long) b[4], (Long) a[4])).limit(5).forEach(t ->
                topList.add(obj("name", t[0], "nameAr", ((String) t[1]).isEmpty() ? null : t[1], "reference", t[2], "qty", t[3], "revenue", t[4])));
        boolean seeCost = can("seeCost");
        Map<String, Object> period = obj("from", from.toString(), "to", to.toString(), "days", (long) days, "today", today.toString(),
                "clamped", clamped, "sales", tc(salesTotal, salesCount), "units", units, "previous", tc(prevTotal, prevCount),
                "margin", seeCost ? margin : 0L, "purchases", tc(purTotal, purCount), "collections", tc(collTotal, collCount),
                "unit", unit, "buckets", bucketList, "payMethods", payList, "topParts", topList);

        long costValue = 0, retailValue = 0, stockUnits = 0, out = 0, debts = 0, debtors = 0, supDebts = 0, sups = 0;
        for (Map<String, Object> p : table("parts").values()) {
            if (!bool(p, "active", true)) continue;
            long s = lng(p, "stock", 0);
            costValue += s * lng(p, "cost", 0);
            retailValue += s * lng(p, "priceRetail", 0);
            stockUnits += s;
            if (s <= 0) out++;
        }
        for (Map<String, Object> c : table("customers").values()) if (lng(c, "balance", 0) > 0) { debts += lng(c, "balance", 0); debtors++; }
        for (Map<String, Object> s : table("suppliers").values()) if (lng(s, "balance", 0) > 0) { supDebts += lng(s, "balance", 0); sups++; }
        Map<String, Object> situation = obj("costValue", seeCost ? costValue : 0L, "retailValue", retailValue, "units", stockUnits,
                "outOfStock", out, "debts", debts, "debtors", debtors, "supplierDebts", supDebts, "suppliers", sups);
        return obj("period", period, "situation", situation, "serverTime", System.currentTimeMillis());
    }
}

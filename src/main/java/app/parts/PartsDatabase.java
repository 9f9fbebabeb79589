/*
 * Keeps a local SQLite copy of parts, customers and suppliers, along with an outbox queue and a
 * photo table, and answers lookups against it. Each import method takes a JSON array and writes it
 * inside one transaction. Parts are upserted or deleted one by one, while customers and suppliers
 * are replaced wholesale. The parts import also fills the refs and search columns, which
 * findPartByCode and searchParts later match with LIKE. Readers turn cursor rows into record
 * objects through readPart or readOutboxEntry. clearAll empties every table and the photo folder.
 */
package app.parts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class PartsDatabase extends SQLiteOpenHelper {

    /**
     * Volatile, so a value written by one thread is seen by readers on other threads.
     */
    public static volatile PartsDatabase instance;
    public static final SyncManager lock = new SyncManager();
    public final Context context;

    /**
     * Opens the file pieces.db at schema version 2 with the default cursor factory. The helper
     * gets the application context, but the field keeps the context as passed; clearAll uses that
     * field to find the files directory.
     */
    public PartsDatabase(Context context) {
        super(context.getApplicationContext(), "pieces.db", (SQLiteDatabase.CursorFactory) null, 2);
        this.context = context;
    }

    /**
     * Reads columns by position 0 to 9, in the order the outbox table is created. It only works on
     * cursors from SELECT * on outbox, or from a query with the same column order.
     */
    public static OutboxItem readOutboxEntry(Cursor c) {
        long id = c.getLong(0);
        String kind = c.getString(1);
        String sessionId = c.getString(2);
        String title = c.getString(3);
        String payload = c.getString(4);
        String status = c.getString(5);
        String error = c.getString(6);
        int attempts = c.getInt(7);
        long createdAt = c.getLong(8);
        String resultJson = c.getString(9);
        return new OutboxItem(id, kind, sessionId, title, payload, status, error, attempts, createdAt, resultJson);
    }

    /**
     * Looks up every column by name, so the column order of the query does not matter. A missing
     * column throws IllegalArgumentException.
     */
    public static PartRecord readPart(Cursor c) {
        int colId = c.getColumnIndexOrThrow("id");
        String id = c.getString(colId);
        int colReference = c.getColumnIndexOrThrow("reference");
        String reference = c.getString(colReference);
        int colName = c.getColumnIndexOrThrow("name");
        String name = c.getString(colName);
        int colNameAr = c.getColumnIndexOrThrow("nameAr");
        String nameAr = c.getString(colNameAr);
        int colBrand = c.getColumnIndexOrThrow("brand");
        String brand = c.getString(colBrand);
        int colCategory = c.getColumnIndexOrThrow("category");
        String category = c.getString(colCategory);
        int colQuality = c.getColumnIndexOrThrow("quality");
        String quality = c.getString(colQuality);
        int colBarcode = c.getColumnIndexOrThrow("barcode");
        String barcode = c.getString(colBarcode);
        int colLocation = c.getColumnIndexOrThrow("location");
        String location = c.getString(colLocation);
        int colStock = c.getColumnIndexOrThrow("stock");
        int stock = c.getInt(colStock);
        int colMinStock = c.getColumnIndexOrThrow("minStock");
        int minStock = c.getInt(colMinStock);
        int colPriceRetail = c.getColumnIndexOrThrow("priceRetail");
        long priceRetail = c.getLong(colPriceRetail);
        int colPriceSemi = c.getColumnIndexOrThrow("priceSemi");
        long priceSemi = c.getLong(colPriceSemi);
        int colPriceWhole = c.getColumnIndexOrThrow("priceWhole");
        long priceWhole = c.getLong(colPriceWhole);
        // cost is the only nullable number. A NULL column becomes a null Long rather than 0, so
        // callers can tell "unknown" apart from a zero cost.
        Long cost = c.isNull(c.getColumnIndexOrThrow("cost")) ? null : Long.valueOf(c.getLong(c.getColumnIndexOrThrow("cost")));
        return new PartRecord(id, reference, name, nameAr, brand, category, quality, barcode, location, stock, minStock, priceRetail, priceSemi, priceWhole, cost);
    }

    /**
     * All rows go through one transaction. If any entry throws, for example because of a missing
     * id, name, reference or refNorm, setTransactionSuccessful is never reached and the whole
     * batch is rolled back.
     */
    public final void importParts(JSONArray array) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int length = array.length();
            int i = 0;
            while (i < length) {
                JSONObject obj = array.getJSONObject(i);
                String id = obj.getString("id");
                // Entries marked active=false are removed by id. A missing active flag counts as
                // true.
                if (!obj.optBoolean("active", true)) {
                    db.delete("parts", "id=?", new String[]{id});
                } else {
                    JSONArray refsArr = obj.optJSONArray("refs");
                    if (refsArr == null) {
                        refsArr = new JSONArray();
                    }

                    // Each alternative reference is normalized, and entries that come out empty
                    // are dropped. For example, refs ["AB-1", ""] keep only the normalized form of
                    // "AB-1".
                    ArrayList<String> normalizedRefs = new ArrayList();
                    IntRange intRange = RangesKt.until(0, refsArr.length());
                    IntIterator it = intRange.iterator();
                    while (it.hasNext()) {
                        int nextInt = it.nextInt();
                        String ref = refsArr.getString(nextInt);
                        normalizedRefs.add(MoneyFormat.normalizeForSearch(ref));
                    }
                    ArrayList<String> nonEmptyRefs = new ArrayList();
                    for (String next : normalizedRefs) {
                        if (next.length() > 0) {
                            nonEmptyRefs.add(next);
                        }
                    }
                    String name = obj.getString("name");
                    ContentValues values = new ContentValues();
                    values.put("id", id);
                    values.put("reference", obj.getString("reference"));
                    values.put("refNorm", obj.getString("refNorm"));
                    values.put("name", name);
                    String nameAr = obj.optString("nameAr");
                    // Empty optional strings are stored as NULL rather than "" in this column and
                    // in brand, category, barcode and location.
                    values.put("nameAr", nameAr.length() == 0 ? null : nameAr);
                    String brand = obj.optString("brand");
                    if (brand.length() == 0) {
                        brand = null;
                    }
                    values.put("brand", brand);
                    String category = obj.optString("category");
                    if (category.length() == 0) {
                        category = null;
                    }
                    values.put("category", category);
                    // quality is NOT NULL in the schema, so a missing value falls back to
                    // ADAPTABLE.
                    values.put("quality", obj.optString("quality", "ADAPTABLE"));
                    String barcode = obj.optString("barcode");
                    if (barcode.length() == 0) {
                        barcode = null;
                    }
                    values.put("barcode", barcode);
                    String location = obj.optString("location");
                    if (location.length() == 0) {
                        location = null;
                    }
                    values.put("location", location);
                    // Missing stock counts and prices become 0 through optInt and optLong, which
                    // satisfies the NOT NULL integer columns.
                    values.put("stock", Integer.valueOf(obj.optInt("stock")));
                    values.put("minStock", Integer.valueOf(obj.optInt("minStock")));
                    values.put("priceRetail", Long.valueOf(obj.optLong("priceRetail")));
                    values.put("priceSemi", Long.valueOf(obj.optLong("priceSemi")));
                    values.put("priceWhole", Long.valueOf(obj.optLong("priceWhole")));
                    // An absent cost is written as NULL, so an update through REPLACE also clears
                    // an earlier cost.
                    if (obj.has("cost")) {
                        values.put("cost", Long.valueOf(obj.getLong("cost")));
                    } else {
                        values.putNull("cost");
                    }
                    // Space-padded so that a whole reference can be matched with LIKE '% ref %'
                    values.put("refs", " " + CollectionsKt.joinToString(nonEmptyRefs, " ", "", "", -1, "...", null) + " ");
                    // The search text joins name, nameAr, brand, category and reference with
                    // spaces. optString yields "" for absent fields, which leaves extra spaces but
                    // no missing slot. The joined text is normalized and then lower-cased with
                    // Locale.ROOT, so the result does not depend on the device language.
                    String[] searchFields = new String[5];
                    searchFields[0] = name;
                    searchFields[1] = obj.optString("nameAr");
                    searchFields[2] = obj.optString("brand");
                    searchFields[3] = obj.optString("category");
                    searchFields[4] = obj.getString("reference");
                    String search = MoneyFormat.normalizeForSearch(CollectionsKt.joinToString(ArraysKt.asList(searchFields), " ", "", "", -1, "...", null)).toLowerCase(Locale.ROOT);
                    values.put("search", search);
                    // Conflict mode 5 is CONFLICT_REPLACE. A row with the same id is deleted and
                    // reinserted whole, so the import acts as an upsert.
                    db.insertWithOnConflict("parts", (String) null, values, 5);
                }
                i++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads columns by position in the customers table order: id, name, phone, kind, balance,
     * creditLimit. It returns null when no row matches.
     */
    public final Customer findCustomer(String id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM customers WHERE id=?", new String[]{id});
        try {
            Customer orNull = null;
            if (cursor.moveToFirst()) {
                String customerId = cursor.getString(0);
                String name = cursor.getString(1);
                String phone = cursor.getString(2);
                String kind = cursor.getString(3);
                orNull = new Customer(customerId, name, phone, kind, cursor.getLong(4), cursor.getLong(5));
            }
            // The cursor is closed on the normal path. The catch below closes it with the thrown
            // error attached and then rethrows.
            CloseableKt.closeFinally(cursor, (Throwable) null);
            return orNull;
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
    }

    /**
     * Removes only the database row. No image file is touched here.
     */
    public final void deletePhoto(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("photos", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Tries three lookups in turn and returns the first match: barcode, then exact refNorm, then
     * one of the space-padded refs. It returns null when none matches or when the input is too
     * short.
     */
    public final PartRecord findPartByCode(String raw) {
        // All whitespace is removed, so a scanned "1234 5678" becomes "12345678".
        StringBuilder letters = new StringBuilder();
        int i = 0;
        while (i < raw.length()) {
            char c = raw.charAt(i);
            if (!CharsKt.isWhitespace(c)) {
                letters.append(c);
            }
            i++;
        }
        // The cleaned code is capped at 64 characters. Anything shorter than 2 characters skips
        // every query and returns null.
        String take = StringsKt.take(letters.toString(), 64);
        if (take.length() >= 2) {
            // A LinkedHashSet keeps insertion order and collapses duplicates, so the original code
            // stays first in the IN list.
            Set codes = new LinkedHashSet(MapsKt.mapCapacity(1));
            codes.add(take);
            // An all-digit 12-character code is also tried with a leading zero
            if (take.length() == 12) {
                boolean allDigits = true;
                for (int k = 0; k < take.length(); k++) {
                    if (!Character.isDigit(take.charAt(k))) {
                        allDigits = false;
                        break;
                    }
                }
                if (allDigits) {
                    codes.add("0" + take);
                }
            }
            // An all-digit 13-character code starting with zero is also tried without it
            if (take.length() == 13 && take.startsWith("0")) {
                boolean allDigits = true;
                for (int k = 0; k < take.length(); k++) {
                    if (!Character.isDigit(take.charAt(k))) {
                        allDigits = false;
                        break;
                    }
                }
                if (allDigits) {
                    int length = take.length();
                    int start = 1;
                    if (start > length) {
                        start = length;
                    }
                    String substring = take.substring(start);
                    codes.add(substring);
                }
            }
            SQLiteDatabase db = getReadableDatabase();
            // The codes are passed as bound arguments in set order, so the argument count equals
            // the set size: one to two values. The IN list text is built from the same set by the
            // KeyExtractor, which keeps the two aligned.
            Cursor cursor = db.rawQuery("SELECT * FROM parts WHERE barcode IN (" + CollectionsKt.joinToString(codes, ",", "", "", -1, "...", new KeyExtractor(1)) + ") LIMIT 1", (String[]) codes.toArray(new String[0]));
            try {
                if (cursor.moveToFirst()) {
                    PartRecord readPart = readPart(cursor);
                    CloseableKt.closeFinally(cursor, (Throwable) null);
                    return readPart;
                }
                CloseableKt.closeFinally(cursor, (Throwable) null);
                // This fallback runs only when no barcode matched. If the normalized code is
                // shorter than 3 characters, control leaves the try block and the method returns
                // null from its last line.
                String values = MoneyFormat.normalizeForSearch(take);
                if (values.length() >= 3) {
                    Cursor norm = db.rawQuery("SELECT * FROM parts WHERE refNorm=? LIMIT 1", new String[]{values});
                    try {
                        if (norm.moveToFirst()) {
                            PartRecord readPart2 = readPart(norm);
                            CloseableKt.closeFinally(norm, (Throwable) null);
                            return readPart2;
                        }
                        CloseableKt.closeFinally(norm, (Throwable) null);
                        // The pattern "% v %" only matches v as a whole space-separated entry of
                        // the refs column. This works because importParts pads that column with a
                        // space at each end.
                        Cursor refs = db.rawQuery("SELECT * FROM parts WHERE refs LIKE ? LIMIT 1", new String[]{"% " + values + " %"});
                        try {
                            if (refs.moveToFirst()) {
                                PartRecord readPart3 = readPart(refs);
                                CloseableKt.closeFinally(refs, (Throwable) null);
                                return readPart3;
                            }
                            CloseableKt.closeFinally(refs, (Throwable) null);
                            return null;
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(refs, e);
                            throw e;
                        }
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(norm, e);
                        throw e;
                    }
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(cursor, e);
                throw e;
            }
        }
        return null;
    }

    /**
     * Takes a list of status strings and binds them as arguments. The KeyExtractor builds the
     * matching IN list text. Rows come back in ascending id order, which is insertion order under
     * AUTOINCREMENT.
     */
    public final List<OutboxItem> findOutboxByStatus(List list) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM outbox WHERE status IN (" + CollectionsKt.joinToString(list, ",", "", "", -1, "...", new KeyExtractor(2)) + ") ORDER BY id", (String[]) list.toArray(new String[0]));
        try {
            // The list builder is sealed with build, so callers get a read-only list.
            List result = CollectionsKt.createListBuilder();
            while (cursor.moveToNext()) {
                result.add(readOutboxEntry(cursor));
            }
            List seal = CollectionsKt.build(result);
            CloseableKt.closeFinally(cursor, (Throwable) null);
            return seal;
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
    }

    public final PartRecord findPartById(String id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM parts WHERE id=?", new String[]{id});
        try {
            // id is the primary key, so at most one row can match. Zero rows give null.
            PartRecord orNull = cursor.moveToFirst() ? readPart(cursor) : null;
            CloseableKt.closeFinally(cursor, (Throwable) null);
            return orNull;
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
    }

    /**
     * Returns 0 if the query yields no row. This keeps the result defined even though COUNT(*)
     * normally returns one row.
     */
    public final int countParts() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM parts", null);
        try {
            int i = 0;
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }
            CloseableKt.closeFinally(cursor, (Throwable) null);
            return i;
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
    }

    /** The shared instance (lock.getInstance). */
    public static PartsDatabase getInstance(Context context) {
        return lock.getInstance(context);
    }

    /**
     * Counts only rows in status PENDING or FAILED. Entries in any other status are left out.
     */
    public final int pendingCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM outbox WHERE status IN ('PENDING','FAILED')", null);
        try {
            int i = 0;
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }
            CloseableKt.closeFinally(cursor, (Throwable) null);
            return i;
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
    }

    /**
     * Replaces the whole customers table. The delete and all inserts share one transaction, so a
     * JSON error restores the previous rows instead of leaving the table empty.
     */
    public final void importCustomers(JSONArray array) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("customers", (String) null, (String[]) null);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", obj.getString("id"));
                values.put("name", obj.getString("name"));
                String phone = obj.optString("phone");
                if (phone.length() == 0) {
                    phone = null;
                }
                values.put("phone", phone);
                // kind is NOT NULL, so a missing value defaults to RETAIL. balance and creditLimit
                // default to 0.
                values.put("kind", obj.optString("kind", "RETAIL"));
                values.put("balance", Long.valueOf(obj.optLong("balance")));
                values.put("creditLimit", Long.valueOf(obj.optLong("creditLimit")));
                // insert reports a constraint failure by returning -1 rather than throwing. If the
                // input has a duplicate id, the first row is kept and the later one is skipped
                // quietly.
                db.insert("customers", (String) null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Works the same way as importCustomers, but only id, name, phone and balance are stored for
     * suppliers.
     */
    public final void importSuppliers(JSONArray array) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("suppliers", (String) null, (String[]) null);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", obj.getString("id"));
                values.put("name", obj.getString("name"));
                String phone = obj.optString("phone");
                if (phone.length() == 0) {
                    phone = null;
                }
                values.put("phone", phone);
                values.put("balance", Long.valueOf(obj.optLong("balance")));
                db.insert("suppliers", (String) null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Splits the trimmed query on runs of whitespace and keeps at most 6 non-empty terms. Each
     * term must match for a part to be returned. Results are sorted with in-stock parts first and
     * then by name ignoring case, capped at limit.
     */
    public final List searchParts(int limit, String query) {
        String raw = StringsKt.trim(query).toString();
        Pattern pattern = Pattern.compile("\\s+");
        Matcher nativeMatcher = pattern.matcher(raw);
        Iterable splits;
        // With no whitespace, the whole string is one term. For an empty query this term is "",
        // which the filter below removes.
        if (!nativeMatcher.find()) {
            splits = CollectionsKt.listOf(raw.toString());
        } else {
            ArrayList strings = new ArrayList(10);
            int lastStart = 0;
            do {
                // Each piece runs from the end of the previous whitespace run to the start of the
                // next one. For example, "brake  pad" gives "brake" and "pad".
                strings.add(raw.subSequence(lastStart, nativeMatcher.start()).toString());
                lastStart = nativeMatcher.end();
            } while (nativeMatcher.find());
            strings.add(raw.subSequence(lastStart, raw.length()).toString());
            splits = strings;
        }

        ArrayList result = new ArrayList();
        for (Object item : splits) {
            if (((String) item).length() > 0) {
                result.add(item);
            }
        }
        List terms = CollectionsKt.take(result, 6);
        SQLiteDatabase db = getReadableDatabase();
        // An empty query returns the first limit parts in the default sort order, with no
        // filtering.
        if (terms.isEmpty()) {
            // (stock > 0) evaluates to 1 or 0, so sorting it DESC puts parts with stock ahead of
            // parts with none.
            Cursor cursor = db.rawQuery("SELECT * FROM parts ORDER BY (stock > 0) DESC, name COLLATE NOCASE LIMIT " + limit, null);
            try {
                List result2 = CollectionsKt.createListBuilder();
                while (cursor.moveToNext()) {
                    result2.add(readPart(cursor));
                }
                List seal = CollectionsKt.build(result2);
                CloseableKt.closeFinally(cursor, (Throwable) null);
                return seal;
            } catch (Throwable e) {
                CloseableKt.closeFinally(cursor, e);
                throw e;
            }
        } else {
            // The KeyExtractor produces one condition per term, joined with AND, so every term
            // must be found.
            String where = CollectionsKt.joinToString(terms, " AND ", "", "", -1, "...", new KeyExtractor(0));
            ArrayList result3 = new ArrayList();
            for (String item : (List<String>) terms) {
                String normalized = MoneyFormat.normalizeForSearch(item);
                String lowerCase = normalized.toLowerCase(Locale.ROOT);
                // Each argument is built as "%" + the lower-cased normalized term + "%", so it
                // matches anywhere inside the search column. It is processed the same way the
                // search column was built on import, so both sides compare in the same form.
                result3.add("%" + lowerCase + "%");
            }
            String[] args = (String[]) result3.toArray(new String[0]);
            // limit is placed directly into the SQL text as an integer. The terms travel only as
            // bound arguments.
            Cursor cursor2 = db.rawQuery("SELECT * FROM parts WHERE " + where + " ORDER BY (stock > 0) DESC, name COLLATE NOCASE LIMIT " + limit, args);
            try {
                List result4 = CollectionsKt.createListBuilder();
                while (cursor2.moveToNext()) {
                    result4.add(readPart(cursor2));
                }
                List seal2 = CollectionsKt.build(result4);
                CloseableKt.closeFinally(cursor2, (Throwable) null);
                return seal2;
            } catch (Throwable e) {
                CloseableKt.closeFinally(cursor2, e);
                throw e;
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The column order here is the order that the positional readers rely on. The refs and
        // search columns exist only to serve the reference and free-text lookups.
        db.execSQL("CREATE TABLE parts (id TEXT PRIMARY KEY, reference TEXT NOT NULL, refNorm TEXT NOT NULL, name TEXT NOT NULL, nameAr TEXT, brand TEXT, category TEXT, quality TEXT NOT NULL, barcode TEXT, location TEXT, stock INTEGER NOT NULL, minStock INTEGER NOT NULL, priceRetail INTEGER NOT NULL, priceSemi INTEGER NOT NULL, priceWhole INTEGER NOT NULL, cost INTEGER, refs TEXT NOT NULL, search TEXT NOT NULL)");
        // These indexes cover the barcode IN and refNorm equality lookups in findPartByCode. The
        // refs LIKE and search LIKE queries still scan the table.
        db.execSQL("CREATE INDEX parts_barcode ON parts(barcode)");
        db.execSQL("CREATE INDEX parts_refnorm ON parts(refNorm)");
        db.execSQL("CREATE TABLE customers (id TEXT PRIMARY KEY, name TEXT NOT NULL, phone TEXT, kind TEXT NOT NULL, balance INTEGER NOT NULL, creditLimit INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE suppliers (id TEXT PRIMARY KEY, name TEXT NOT NULL, phone TEXT, balance INTEGER NOT NULL)");
        // sessionId is UNIQUE, so a second outbox row with the same session cannot be inserted.
        db.execSQL("CREATE TABLE outbox (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, sessionId TEXT NOT NULL UNIQUE, title TEXT NOT NULL, payload TEXT NOT NULL, status TEXT NOT NULL, error TEXT, attempts INTEGER NOT NULL DEFAULT 0, createdAt INTEGER NOT NULL, resultJson TEXT)");
        // This is the same statement that onUpgrade runs. IF NOT EXISTS makes it harmless to run
        // on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS photos (id INTEGER PRIMARY KEY AUTOINCREMENT, partId TEXT NOT NULL, path TEXT NOT NULL, createdAt INTEGER NOT NULL, UNIQUE(partId, path))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 added only the photos table. A database at version 1 gets that table, and its
        // other tables and data are left as they are.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS photos (id INTEGER PRIMARY KEY AUTOINCREMENT, partId TEXT NOT NULL, path TEXT NOT NULL, createdAt INTEGER NOT NULL, UNIQUE(partId, path))");
        }
    }

    /**
     * Reads columns by position in the suppliers table order: id, name, phone, balance. The list
     * is sorted by name ignoring case.
     */
    public final List<SupplierRecord> suppliers() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM suppliers ORDER BY name COLLATE NOCASE", null);
        try {
            List result = CollectionsKt.createListBuilder();
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String phone = cursor.getString(2);
                result.add(new SupplierRecord(id, name, phone, cursor.getLong(3)));
            }
            List seal = CollectionsKt.build(result);
            CloseableKt.closeFinally(cursor, (Throwable) null);
            return seal;
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
    }

    /**
     * Empties all five tables with separate delete calls outside any transaction. It then deletes
     * the files in the part-photos folder.
     */
    public final void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("parts", (String) null, (String[]) null);
        db.delete("customers", (String) null, (String[]) null);
        db.delete("suppliers", (String) null, (String[]) null);
        db.delete("outbox", (String) null, (String[]) null);
        db.delete("photos", (String) null, (String[]) null);
        Context appContext = this.context;
        File dir = new File(appContext.getFilesDir(), "part-photos");
        // mkdirs makes sure the folder exists. listFiles can still return null, for example on an
        // I/O error, which the check below handles.
        dir.mkdirs();
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            // Only entries directly inside the folder are deleted. The return value of delete is
            // ignored, so a file that cannot be removed is skipped without error.
            for (File file : listFiles) {
                file.delete();
            }
        }
    }
}

/*
 * Single callback class for several session-screen actions, chosen by the mode. Mode 0 searches
 * customers in the local database by name, and also by phone when enough digits are typed. Mode 1
 * stores the chosen supplier and saves the draft, mode 2 builds a one-line customer summary, and
 * mode 3 selects a customer. Any other mode formats a supplier's balance text. Every branch reads
 * from or writes to the session activity given at construction.
 */
package app.parts;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class SessionActionHandler implements Function1 {
    public final SessionActivity activity;
    /**
     * 0 to 3 pick the search, supplier, summary and customer branches; any other value picks the
     * supplier-balance text.
     */
    public final int mode;

    public SessionActionHandler(SessionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        try {
            int currentMode = this.mode;
            SessionActivity sessionActivity = this.activity;
            switch (currentMode) {
                case 0:
                    String query = (String) obj;
                    int queryFlag = SessionActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(query, "q");
                    SQLiteOpenHelper helper = sessionActivity.database;
                    if (helper == null) {
                        // The database must be set up before a search runs, or this throws.
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    String trimmed = StringsKt.trim((CharSequence) query).toString();
                    StringBuilder sb = new StringBuilder();
                    int length = trimmed.length();
                    // Keeps only the digits, so a query like 05-55 12 gives 055512 for the phone
                    // match.
                    for (int i = 0; i < length; i++) {
                        char ch = trimmed.charAt(i);
                        if (Character.isDigit(ch)) {
                            sb.append(ch);
                        }
                    }
                    String digits = sb.toString();
                    // Phone numbers are only matched once at least three digits were typed
                    if (trimmed.length() == 0) {
                        // An empty or blank query lists the first 60 customers by name and binds
                        // no arguments.
                        str = "SELECT * FROM customers ORDER BY name COLLATE NOCASE LIMIT 60";
                    } else {
                        str = "SELECT * FROM customers WHERE name LIKE ? " + (digits.length() >= 3 ? "OR phone LIKE ?" : "") + " ORDER BY name COLLATE NOCASE LIMIT 60";
                    }
                    // The argument count must match the placeholders built above: two with phone
                    // matching, one without it, none for the unfiltered query. Example: ab 12
                    // gives digits 12, which is too short, so only name LIKE %ab 12% is bound.
                    String[] args = trimmed.length() != 0 ? digits.length() >= 3 ? new String[]{"%" + trimmed + '%', "%" + digits + '%'} : new String[]{"%" + trimmed + '%'} : null;
                    Cursor cursor = helper.getReadableDatabase().rawQuery(str, args);
                    List result;
                    try {
                        List customers = new ArrayList();
                        while (cursor.moveToNext()) {
                            // Columns are read by position as id, name, phone and kind, then two
                            // long columns; id, name and kind must be non-null, while phone may be
                            // null.
                            String id = cursor.getString(0);
                            Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
                            String name = cursor.getString(1);
                            Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                            String phone = cursor.getString(2);
                            String kind = cursor.getString(3);
                            Intrinsics.checkNotNullExpressionValue(kind, "getString(...)");
                            customers.add(new Customer(id, name, phone, kind, cursor.getLong(4), cursor.getLong(5)));
                        }
                        result = customers;
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            // On failure the cursor is closed with the error attached, and the
                            // error is rethrown.
                            CloseableKt.closeFinally(cursor, th);
                        }
                    }
                    // On success the cursor is closed here, before the list is returned.
                    cursor.close();
                    return result;
                case 1:
                    SupplierRecord supplierRecord = (SupplierRecord) obj;
                    int supplierFlag = SessionActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(supplierRecord, "it");
                    sessionActivity.supplier = supplierRecord;
                    // Same steps as for a newly created supplier in SessionResultHandler, without
                    // the toast.
                    sessionActivity.refreshUi();
                    sessionActivity.saveDraft();
                    return Unit.INSTANCE;
                case 2:
                    Customer customer = (Customer) obj;
                    int customerFlag = SessionActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(customer, "it");
                    long balance = customer.balance;
                    String kind = customer.kind;
                    // Label resource for the customer's price tier
                    int tierLabel = kind.equals("WHOLE") ? 2131820664 : kind.equals("SEMI") ? 2131820663 : 2131820662;

                    long creditLimit = customer.creditLimit;
                    // A credit limit of zero or less shows a fixed text in place of the remaining
                    // credit. Example: a limit of 50000 with a balance of 60000 shows 0 remaining,
                    // because max clamps the negative value.
                    if (creditLimit > 0) {
                        str = sessionActivity.getString(2131820660, MoneyFormat.formatAmountWithCurrency(Math.max(0L, creditLimit - balance)));
                    } else {
                        str = sessionActivity.getString(2131820665);
                    }
                    Intrinsics.checkNotNull(str);
                    // The debt part is dropped when the balance is zero or less; listOfNotNull
                    // removes it before the parts are joined with a middle dot.
                    return TextUtils.join(" · ", CollectionsKt.listOfNotNull(new String[]{sessionActivity.getString(tierLabel), customer.name, balance > 0 ? sessionActivity.getString(R.string.customer_debt, MoneyFormat.formatAmountWithCurrency(balance)) : null, str}));
                case 3:
                    Customer customer2 = (Customer) obj;
                    int selectFlag = SessionActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(customer2, "it");
                    sessionActivity.setCustomer(customer2);
                    return Unit.INSTANCE;
                default:
                    SupplierRecord supplierRecord2 = (SupplierRecord) obj;
                    int balanceFlag = SessionActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(supplierRecord2, "it");
                    // Formats the supplier's balance into the balance label, whatever its sign.
                    return sessionActivity.getString(2131821035, MoneyFormat.formatAmountWithCurrency(supplierRecord2.balance));
            }
        } catch (Throwable th) {
            throw th;
        }
    }
}

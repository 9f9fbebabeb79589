/*
 * Coroutine body that writes one SupplierRecord into the local suppliers table. invoke builds a
 * fresh instance through create, passing the given continuation, and runs invokeSuspend at once.
 * The body gets the shared database helper for the host activity, maps the record's four fields
 * onto columns and inserts the row.
 */
package app.parts;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;

public final class InsertSupplierCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AppCompatActivity host;

    public final SupplierRecord supplier;

    public InsertSupplierCoroutine(AppCompatActivity host, SupplierRecord supplier, Continuation continuation) {
        super(2, continuation);
        this.host = host;
        this.supplier = supplier;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InsertSupplierCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new InsertSupplierCoroutine(this.host, this.supplier, continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.checkResult($result);
        SQLiteOpenHelper helper = PartsDatabase.lock.getInstance(this.host);
        SupplierRecord s = this.supplier;
        // Fails with an exception when supplier is null, before a writable database is requested.
        Intrinsics.checkNotNullParameter(s, "s");
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", s.id);
        cv.put("name", s.name);
        cv.put("phone", s.phone);
        cv.put("balance", s.balance);
        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so an id that already exists
        // overwrites that supplier row instead of failing. The returned row id is not used.
        db.insertWithOnConflict("suppliers", null, cv, 5);
        return Unit.INSTANCE;
    }
}

package app.parts;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import Z2.Continuation;
import V2.Unit;
import b3.SuspendLambda;
import d.SupplierFragment;
import h3.Function2;
import i3.Intrinsics;
import p3.CoroutineScope;
import util.CoroutineUtils;

/**
 * Writes one supplier row into the local database.
 */
public final class InsertSupplierCoroutine extends SuspendLambda implements Function2 {

    public final SupplierFragment host;

    public final SupplierRecord supplier;

    public InsertSupplierCoroutine(SupplierFragment host, SupplierRecord supplier, Continuation continuation) {
        super(continuation);
        this.host = host;
        this.supplier = supplier;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InsertSupplierCoroutine) create((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        return new InsertSupplierCoroutine(this.host, this.supplier, continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.checkResult($result);
        // The shared database helper instance is used, not a private connection.
        SQLiteOpenHelper helper = PartsDatabase.lock.getInstance(this.host);
        SupplierRecord s = this.supplier;
        Intrinsics.checkNotNullParameter(s, "s");
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", s.id);
        cv.put("name", s.name);
        cv.put("phone", s.phone);
        cv.put("balance", s.balance);
        // Conflict mode 5 is SQLite REPLACE, so an existing row with the same id is overwritten,
        // which also resets its balance to this record's value.
        db.insertWithOnConflict("suppliers", null, cv, 5);
        return Unit.INSTANCE;
    }
}

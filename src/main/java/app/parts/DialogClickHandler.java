/*
 * Single dialog button listener whose behaviour is fixed at construction by which, not by the
 * button index the dialog passes in. Depending on that number, it starts a biometric prompt,
 * settles and deletes an outbox entry, submits a typed pairing URI or stores a session zone name.
 * owner and value must be the activity and the object that the chosen branch casts to.
 */
package app.parts;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Editable;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;
import dz.compos.piecesdz.OutboxActivity;
import dz.compos.piecesdz.PairActivity;
import dz.compos.piecesdz.SessionActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import util.BiometricPromptHelper;
import util.TextFieldUtils;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int which;
    public final AppCompatActivity owner;
    public final Object value;

    public DialogClickHandler(AppCompatActivity owner, Object value, int which) {
        this.which = which;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = null;
        switch (this.which) {
            case 0: {
                DeferredAction unlock = (DeferredAction) this.value;
                String msg = owner.getString(2131820582);
                Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
                // The prompt result goes to a LockResultHandler built with the owner and the
                // deferred action.
                BiometricPromptHelper.authenticateWithBiometrics(owner, msg, null, new LockResultHandler(owner, 0, unlock));
                break;
            }

            case 1: {
                OutboxActivity outbox = (OutboxActivity) this.owner;
                OutboxItem outboxEntry = (OutboxItem) this.value;
                PartsDatabase database = outbox.db;
                if (database == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                // Stock changes are applied before the row is deleted, so if applyStockDeltas
                // throws, the entry stays in the outbox.
                PhotoCache.applyStockDeltas(database, outboxEntry);

                SQLiteOpenHelper helper = outbox.db;
                if (helper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                // Deletes only the row whose id matches this entry, then reloads the list to show
                // the change.
                String[] args = new String[1];
                long id = outboxEntry.id;
                SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                args[0] = String.valueOf(id);
                writableDatabase.delete("outbox", "id=?", args);

                outbox.reloadItems();
                break;
            }

            case 2: {
                PairActivity pair = (PairActivity) this.owner;
                TextInputEditText field = (TextInputEditText) this.value;
                int flag = PairActivity.defaultFlag;
                Editable editable = field.getText();
                if (editable != null) {
                    text = editable.toString();
                }
                // An empty field or missing text still reaches handleUri, as an empty string.
                pair.handleUri(text == null ? "" : text);
                break;
            }

            default: {
                SessionActivity session = (SessionActivity) this.owner;
                TextInputEditText input = (TextInputEditText) this.value;
                int flag = SessionActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNull(input);
                // The zone keeps at most its first 64 characters, so a 70-character entry is cut
                // to 64 before the redraw and the draft save.
                session.zone = StringsKt.take(TextFieldUtils.textOf(input), 64);
                session.refreshUi();
                session.saveDraft();
                break;
            }
        }
    }
}

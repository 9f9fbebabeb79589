/*
 * Handles the two buttons on an outbox row. Mode 0 resets the row with the item's id to PENDING,
 * clears its error, and asks the activity to send everything again. Other modes open a yes/no
 * dialog whose yes button passes the item to a DialogClickHandler in mode 1.
 */
package app.parts;

import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dz.compos.piecesdz.OutboxActivity;
import dz.compos.piecesdz.R;

import kotlin.jvm.internal.Intrinsics;

/** Mode 0 puts the item back to pending and sends again; other modes ask for confirmation first. */
public final class OutboxItemClickListener implements View.OnClickListener {

    public final int mode;
    public final OutboxActivity activity;
    public final OutboxItem item;

    public OutboxItemClickListener(OutboxActivity outboxActivity, OutboxItem outboxItem, int i) {
        this.mode = i;
        this.activity = outboxActivity;
        this.item = outboxItem;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                OutboxActivity outboxActivity = this.activity;
                SQLiteOpenHelper database = outboxActivity.db;
                // db is set later in the activity's life; a click before then throws instead of
                // updating.
                if (database == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                // The id goes in as a bound argument; attempts and the other columns are left
                // unchanged.
                database.getWritableDatabase().execSQL("UPDATE outbox SET status='PENDING', error=NULL WHERE id=?", new Long[]{Long.valueOf(this.item.id)});
                // Runs after the update, so the row is already PENDING when sendAll starts.
                outboxActivity.sendAll();
                return;
            default:
                OutboxActivity confirmActivity = this.activity;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(confirmActivity);
                builder.setMessage(R.string.outbox_discard_confirm);
                builder.setPositiveButton(R.string.yes, new DialogClickHandler(confirmActivity, this.item, 1));
                // A null listener lets "no" simply close the dialog.
                builder.setNegativeButton(R.string.no, null);
                builder.show();
                return;
        }
    }
}

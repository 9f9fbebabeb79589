/*
 * Lists sync outbox entries and lets the user flush them. reloadItems builds rows from two reads,
 * every PENDING or FAILED entry through the database helper and the 15 newest DONE entries through
 * a raw query, and then updates the adapter, the empty view and the Send all button. ItemsAdapter
 * and the listeners get this activity, and rows is the list the activity holds for the screen.
 * sendAll disables its button and launches SendAllHandler in the lifecycle scope.
 */
package dz.compos.piecesdz;

import app.parts.ActivityClickListener;
import app.parts.OutboxItem;
import app.parts.PartsDatabase;
import app.parts.ItemsAdapter;
import app.parts.LockAwareActivity;
import app.parts.SendAllHandler;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// The sync outbox: pending/failed changes at the top, then the most recent
// sent ones, plus Send all.
public final class OutboxActivity extends LockAwareActivity {
    public static int DEFAULT_FLAGS;

    public PartsDatabase db;
    public RecyclerView list;
    public TextView empty;
    public MaterialButton sendAll;
    /**
     * Starts as an empty list rather than null, so anything reading rows before the first reload
     * sees zero items.
     */
    public List<OutboxItem> rows = Collections.emptyList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = PartsDatabase.lock.getInstance(this);
        setContentView(R.layout.activity_outbox);

        MaterialToolbar toolbar = findViewById(R.id.appToolbar);
        toolbar.setNavigationOnClickListener(new ActivityClickListener(this,0));

        list = findViewById(R.id.outboxList);
        empty = findViewById(R.id.outboxEmpty);
        sendAll = findViewById(R.id.sendAll);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created before reloadItems runs, so the notify call there finds it set.
        list.setAdapter(new ItemsAdapter(this,0));
        sendAll.setOnClickListener(new ActivityClickListener(this,1));

        reloadItems();
    }

    // open section (pending/failed) + recently sent history,
    // so work is never invisible after the change leaves the outbox
    public final void reloadItems() {
        List<OutboxItem> open = db.findOutboxByStatus(
                Arrays.asList("PENDING", "FAILED")
        );
        List<OutboxItem> done;
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT * FROM outbox WHERE status='DONE' ORDER BY id DESC LIMIT 15", null);
        try {
            List<OutboxItem> out = new ArrayList<>();
            while (c.moveToNext()) out.add(PartsDatabase.readOutboxEntry(c));
            done = out;
        } finally {
            c.close();
        }
        // Open entries come first and sent history after, the order the list displays.
        List<OutboxItem> combined = new ArrayList<>(open.size() + done.size());
        combined.addAll(open);
        combined.addAll(done);
        rows = combined;
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The adapter check keeps reloadItems from failing if the list has no adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // Visibility follows pendingCount, not the size of the open list built above.
        sendAll.setVisibility(db.pendingCount() > 0 ? View.VISIBLE : View.GONE);
    }

    // flush the whole outbox on demand
    public final void sendAll() {
        // Disabling the button first stops repeated taps from launching overlapping sends while
        // the handler runs.
        sendAll.setEnabled(false);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> SendAllHandler.sendAllHandler(this, cont));
    }

}

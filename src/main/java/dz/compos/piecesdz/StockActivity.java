/*
 * Runs stock search. Each text change starts a search that cancels the previous one and runs
 * StockResultsLoader on the activity scope. A camera panel sends scanned codes to onCode: a code
 * matching a local part opens PartActivity directly, and an unknown code starts one ownPartLoadJob
 * at a time, guarded by scanning. The camera session is released in onPause and rebuilt by
 * updateCamera in onResume, which also re-runs the current search.
 */
package dz.compos.piecesdz;

import app.parts.StockResultsLoader;
import app.parts.OwnPartLoadJobKt;
import app.parts.PartRecord;
import app.parts.SearchTextWatcher2;
import app.parts.ClickDispatcher;
import app.parts.BarcodeScanner;
import app.parts.LockAwareActivity;
import app.parts.CameraPanel;
import app.parts.PartsDatabase;
import app.parts.ItemsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import util.TextFieldUtils;

public final class StockActivity extends LockAwareActivity {
    public static int defaultFlag;
    public static int stateFlags;
    public PartsDatabase db;
    public CameraPanel camera;
    public TextInputEditText search;
    public RecyclerView resultsView;
    public TextView count;
    /**
     * The latest search coroutine. It is cancelled before each new search so an older query does
     * not keep running next to a newer one.
     */
    public Job searchJob;
    /**
     * True while an unknown-code lookup is in flight. Further unknown codes are dropped until it
     * is reset.
     */
    public boolean scanning;
    public List results = Collections.emptyList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.db = PartsDatabase.lock.getInstance(this);
        setContentView(R.layout.activity_stock);
        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new ClickDispatcher(2, this));
        this.search = (TextInputEditText) findViewById(R.id.search);
        this.resultsView = (RecyclerView) findViewById(R.id.results);
        this.count = (TextView) findViewById(R.id.count);
        View panel = findViewById(R.id.cameraBox);
        // Adapts the Kotlin one-argument callback to onCode and returns Unit as Function1
        // requires.
        Function1 onCode = code -> { onCode((String) code); return kotlin.Unit.INSTANCE; };
        this.camera = new CameraPanel(this, panel, onCode);
        this.resultsView.setLayoutManager(new LinearLayoutManager(this));
        this.resultsView.setAdapter(new ItemsAdapter(this, 1));
        this.search.addTextChangedListener(new SearchTextWatcher2(3, this));
        search("");
    }

    @Override
    public final void onPause() {
        CameraPanel cameraPanel = this.camera;
        // Releasing the session and nulling cameraUseCase means updateCamera in onResume starts
        // with no session held.
        BarcodeScanner session = cameraPanel.cameraUseCase;
        if (session != null) {
            session.release();
        }
        cameraPanel.cameraUseCase = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.camera.updateCamera();
        // Reloads results for whatever text the field holds, on every resume.
        search(TextFieldUtils.textOf(this.search));
    }

    public final void openPart(PartRecord item) {
        // Only the id is passed. PartActivity reads the "id" extra and loads the part from its own
        // database instance.
        startActivity(new Intent(this, PartActivity.class).putExtra("id", item.id));
    }

    /** A scanned code: a part known locally opens at once, otherwise the server is asked. */
    public final void onCode(String code) {
        // The local lookup comes before the scanning guard, so known codes still open while a
        // remote lookup is pending.
        PartRecord local = this.db.findPartByCode(code);
        if (local != null) {
            openPart(local);
            return;
        }
        if (this.scanning) {
            return;
        }
        this.scanning = true;
        this.camera.ready = true;
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> OwnPartLoadJobKt.ownPartLoadJob(this, code, cont));
    }

    /**
     * Cancels the running search job, if any, and launches a new one for query. With an empty
     * query, for example, the loader still runs, as in onCreate.
     */
    public final void search(String query) {
        Job job = this.searchJob;
        if (job != null) {
            job.cancel(null);
        }
        this.searchJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> StockResultsLoader.loadResults(this, query, cont));
    }
}

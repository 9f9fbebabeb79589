package dz.compos.piecesdz;

import app.parts.StockResultsLoader;
import app.parts.PartRecord;
import app.parts.SearchTextWatcher2;
import app.parts.ClickDispatcher;
import app.parts.CameraSession;
import app.parts.LockAwareActivity;
import app.parts.CameraPanel;
import app.parts.PartsDatabase;
import app.parts.ItemsAdapter;

import W2.p_2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

import p3.W_2;
import p3.g0;
import p3.v_2;

import util.TextFieldUtils;

/**
 * Stock search screen with a text query and barcode scanning; results load in the background.
 */
public final class StockActivity extends LockAwareActivity {
    public PartsDatabase db;
    public CameraPanel camera;
    public TextInputEditText search;
    public RecyclerView resultsView;
    public TextView count;
    public g0 searchJob;
    public boolean scanning;
    /**
     * Starts as an empty list until the first search finishes.
     */
    public List rows = p_2.K;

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
        W_2 onCode = new W_2(1, this, StockActivity.class, "onCode", "onCode(Ljava/lang/String;)V", 0, 0, 2);
        this.camera = new CameraPanel(this, panel, onCode);
        this.resultsView.setLayoutManager(new LinearLayoutManager(this));
        this.resultsView.setAdapter(new ItemsAdapter(this, 1));
        this.search.addTextChangedListener(new SearchTextWatcher2(3, this));
        // An empty query loads the initial result list.
        search("");
    }

    @Override
    public final void onPause() {
        // The camera is released on every pause and recreated on resume, so it is never held while
        // the screen is in the background.
        CameraPanel cameraPanel = this.camera;
        CameraSession session = cameraPanel.session;
        if (session != null) {
            session.release();
        }
        cameraPanel.session = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.camera.updateCamera();
        // The search is rerun on resume so returning from a part's screen shows current stock.
        search(TextFieldUtils.textOf(this.search));
    }

    public final void openPart(PartRecord item) {
        startActivity(new Intent(this, PartActivity.class).putExtra("id", item.id));
    }

    public final void search(String query) {
        // The previous search is cancelled first, so a slower earlier query cannot overwrite newer
        // results.
        g0 job = this.searchJob;
        if (job != null) {
            v_2.c(job);
        }
        StockResultsLoader loader = new StockResultsLoader(null, this, query);
        this.searchJob = v_2.i(appScope, null, loader, 3);
    }
}

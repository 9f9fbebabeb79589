/*
 * Shows one stored part. It reads the "id" intent extra, looks the part up in the local
 * PartsDatabase, and fills the screen with name, reference line, stock, minimum stock, prices,
 * cost, location and barcode. If the extra is missing or no part matches, the activity finishes
 * without showing data. The count button is shown only when the session permits "count".
 */
package dz.compos.piecesdz;

import app.parts.PartRecord;
import app.parts.PartActionClickListener;
import app.parts.LockAwareActivity;
import app.parts.MoneyFormat;
import app.parts.PartsDatabase;

import kotlin.collections.ArraysKt;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import util.SessionStore;

public final class PartActivity extends LockAwareActivity {
    public static int defaultFlag;
    public static int staticInit;
    public PartsDatabase db;
    /**
     * The part on screen. It is set only after a successful lookup and stays null when the
     * activity finishes early.
     */
    public PartRecord part;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before loadPart runs, because loadPart reads from it.
        this.db = PartsDatabase.lock.getInstance(this);
        setContentView(R.layout.activity_part);
        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new PartActionClickListener(this, 0));
        MaterialButton counterButton = (MaterialButton) findViewById(R.id.btnCount);
        // 0 is VISIBLE and 8 is GONE, so an unpermitted button takes no space. Its listener is
        // attached either way.
        counterButton.setVisibility(SessionStore.isPermitted(this, "count") ? 0 : 8);
        counterButton.setOnClickListener(new PartActionClickListener(this, 1));
        loadPart();
    }

    public final void loadPart() {
        String stringExtra = getIntent().getStringExtra("id");
        PartRecord found;
        if (stringExtra != null) {
            found = this.db.findPartById(stringExtra);
        } else {
            found = null;
        }
        if (found == null) {
            finish();
            return;
        }
        this.part = found;
        ((TextView) findViewById(R.id.name)).setText(found.name);
        ((TextView) findViewById(R.id.subtitle))
                .setText(TextUtils.join(" · ", ArraysKt.filterNotNull(new String[]{getString(R.string.label_ref, found.reference), found.brand, found.category})));
        ((TextView) findViewById(R.id.quantity)).setText(String.valueOf(found.stock));
        ((TextView) findViewById(R.id.minStock)).setText(getString(R.string.label_min_stock, Integer.valueOf(found.minStock)));
        ((TextView) findViewById(R.id.priceRetail)).setText(MoneyFormat.formatAmountWithCurrency(found.priceRetail));
        // Semi-wholesale and wholesale prices of zero or below show a dash instead of an amount; a
        // priceSemi of 0 gives "—".
        long priceSemi = found.priceSemi;
        ((TextView) findViewById(R.id.priceSemi)).setText(priceSemi > 0L ? MoneyFormat.formatAmountWithCurrency(priceSemi) : "—");
        long priceWhole = found.priceWhole;
        ((TextView) findViewById(R.id.priceWhole)).setText(priceWhole > 0L ? MoneyFormat.formatAmountWithCurrency(priceWhole) : "—");
        // Cost may be null, and a null cost or a null formatted result shows a dash. Unlike the
        // two prices above, a zero cost is still formatted as an amount.
        Number cost = found.cost;
        String costText;
        if (cost == null || (costText = MoneyFormat.formatAmountWithCurrency(cost.longValue())) == null) {
            costText = "—";
        }
        ((TextView) findViewById(R.id.cost)).setText(costText);
        TextView textView = (TextView) findViewById(R.id.location);
        // A missing location or barcode is also shown as a dash.
        String location = found.location;
        textView.setText(location == null ? "—" : location);
        TextView textView2 = (TextView) findViewById(R.id.barcode);
        String barcode = found.barcode;
        textView2.setText(barcode == null ? "—" : barcode);
    }
}

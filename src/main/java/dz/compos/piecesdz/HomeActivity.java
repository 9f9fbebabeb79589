/*
 * Runs the home screen of a registered device, and sends unregistered devices to pairing before
 * any view is built. onCreate binds the views and tags each clickable view with its own listener
 * instance, clears downloaded update APKs and the remembered release once this build (version code
 * 10) covers them, and shows a one-time notice to users who upgraded. onResume redraws the status
 * and permission-dependent tiles, starts the update check and update card loader, starts a sync
 * when data is stale, and reloads period stats. Sync and period loads run as coroutines in the
 * activity's lifecycle scope. The opening flag and periodSeq counter hold state shared between
 * those launches.
 */
package dz.compos.piecesdz;

import updater.AppUpdater;

import app.parts.ActionDispatcher;
import app.parts.PartsDatabase;
import app.parts.AppRelease;
import app.parts.DashboardRefresh;
import app.parts.DialogCancelListener;
import app.parts.HomeClickListener;
import app.parts.HomeMenuListener;
import app.parts.LockAwareActivity;
import app.parts.ManagerDashboard;
import app.parts.ManagerPeriod;
import app.parts.ResultHolder;
import app.parts.UpdateCheckFlow;
import app.parts.UpdateCardLoader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.BidiFormatter;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import util.Dates;
import util.SessionStore;

// Home: sync status, pending-changes card, period stats, and the entry tiles.
public final class HomeActivity extends LockAwareActivity {

    public TextView statusText;
    public ImageView statusIcon;
    public MaterialCardView pendingCard;
    public TextView pendingText;
    public TextView toolbarSubtitle;
    public TextView infoText;
    public MaterialToolbar toolbar;
    // update banner
    public MaterialCardView updateCard;
    public TextView updateText;
    public AppUpdater updates;
    public AppRelease updateInfo;
    /**
     * Guard for startSync: while true, further sync requests return without launching anything.
     */
    public boolean opening;
    /**
     * Only read in refreshStatus, where it picks the syncing text and refresh icon over the item
     * count and offline icon.
     */
    public boolean syncing;

    public View buyLikePrice;
    public View buyPeriodRow;
    public ChipGroup periodChips;
    public TextView periodLabel;
    public GridLayout kpiGrid;
    public GridLayout controlGrid;
    public TextView boughtLabel;
    public TextView soldLabel;
    public BarChartView trendChart;
    public TextView topItemsText;
    public TextView slowMovingText;
    public LinearLayout variantsCard;
    /**
     * Read by showDateRangePicker for the period's dates; while null the picker falls back to
     * today's UTC date.
     */
    public ManagerDashboard dashboard;
    // current period selection as a query part, e.g. "preset=thisMonth"
    public String periodPreset = "preset=thisMonth";
    // sequence number of the latest period request
    public int periodSeq;
    // currently checked preset chip
    public int defaultPeriodChipId = R.id.chip_presetThisMonth;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered devices leave for pairing before setContentView, so none of the view fields
        // are bound; onResume checks the same condition for that reason.
        if (!SessionStore.isRegistered(this)) {
            startActivity(new Intent(this, PairActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.appToolbar);
        statusText = findViewById(R.id.statusText);
        statusIcon = findViewById(R.id.statusIcon);
        pendingCard = findViewById(R.id.pendingCard);
        pendingText = findViewById(R.id.pendingText);
        toolbarSubtitle = findViewById(R.id.toolbarSubtitle);
        infoText = findViewById(R.id.infoText);
        updateCard = findViewById(R.id.updateCard);
        updateText = findViewById(R.id.updateText);
        updates = new AppUpdater(this);

        // Every clickable view gets its own HomeClickListener with a distinct number (0 to 8
        // across this file), so one listener class serves all of them.
        updateCard.setOnClickListener(new HomeClickListener(this, 0));

        // first launch after updating from an older build: a one-time notice
        SharedPreferences prefs = getSharedPreferences("piecesdz", MODE_PRIVATE);
        int lastSeen = prefs.getInt("lastVersionCode", 0);
        // A stored 0 means no earlier build ran (fresh install), so no notice is shown; 1 to 9
        // means an older build ran. Writing 10 right after makes the notice appear only once.
        if (lastSeen >= 1 && lastSeen < 10) {
            Toast.makeText(this, getString(R.string.dashboard_intro, "2.4.0"),
                    Toast.LENGTH_LONG).show();
        }
        prefs.edit().putInt("lastVersionCode", 10).apply();

        // delete downloaded APKs of this or an older build, and any whose
        // version can't be read from the name
        File[] oldApks = new File(getCacheDir(), "updates").listFiles();
        if (oldApks != null) {
            for (File f : oldApks) {
                // find() matches anywhere in the name, so "PiecesDZ-12.apk" yields 12 and is kept,
                // "PiecesDZ-9.apk" yields 9 and is deleted, and "notes.txt" has no match and is
                // deleted.
                Matcher matcher = Pattern.compile("PiecesDZ-(\\d+)\\.apk").matcher(f.getName());
                Integer code = null;
                if (matcher.find()) {
                    try {
                        code = Integer.valueOf(matcher.group(1));
                    } catch (NumberFormatException e) {
                        // too large for an int: treated as unreadable
                    }
                }
                if (code == null || code <= 10) f.delete();
            }
        }
        // and drop the remembered release once this build or a newer one is installed
        AppRelease remembered = SessionStore.getPendingRelease(this);
        if (remembered != null && remembered.versionCode <= 10) {
            SessionStore.setPendingRelease(this, null);
        }

        buyLikePrice = findViewById(R.id.buyLikePrice);
        buyPeriodRow = findViewById(R.id.buyPeriodRow);
        periodChips = findViewById(R.id.periodChips);
        periodLabel = findViewById(R.id.periodLabel);
        kpiGrid = findViewById(R.id.kpiGrid);
        controlGrid = findViewById(R.id.controlGrid);
        boughtLabel = findViewById(R.id.boughtLabel);
        soldLabel = findViewById(R.id.soldLabel);
        trendChart = findViewById(R.id.trendChart);
        topItemsText = findViewById(R.id.topItemsText);
        slowMovingText = findViewById(R.id.slowMovingText);
        variantsCard = findViewById(R.id.variantsCard);

        periodChips.setOnCheckedStateChangeListener(new HomeMenuListener(this));
        findViewById(R.id.periodCustom).setOnClickListener(new HomeClickListener(this, 1));

        toolbar.setOnMenuItemClickListener(new HomeMenuListener(this));

        // sync button
        MaterialButton syncBtn = findViewById(R.id.syncButton);
        syncBtn.setOnClickListener(new HomeClickListener(this, 3));

        pendingCard.setOnClickListener(new HomeClickListener(this, 4));

        findViewById(R.id.tileProducts).setOnClickListener(new HomeClickListener(this, 5));
        findViewById(R.id.tileBuy).setOnClickListener(new HomeClickListener(this, 6));
        findViewById(R.id.tileInventory).setOnClickListener(new HomeClickListener(this, 7));
        findViewById(R.id.tileVariants).setOnClickListener(new HomeClickListener(this, 8));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Mirrors the onCreate check; an unregistered activity has already finished and has no
        // bound views to refresh.
        if (!SessionStore.isRegistered(this)) return;
        refreshStatus();
        updates.check();

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCardLoader(this));

        // auto-sync when cached data is older than 5 min, nothing was synced yet,
        // or changes are pending
        boolean stale = System.currentTimeMillis() - SessionStore.getLastSync(this) > 300000L
                || SessionStore.getLastSync(this) == 0L
                || PartsDatabase.lock.getInstance(this).pendingCount() > 0;
        if (stale) startSync(false);

        // Runs on every resume, whether or not a sync was started.
        loadPeriodData();
    }

    // build one big-number summary tile (overview KPIs)
    public final void addTile(GridLayout grid, String label, String value, CharSequence hint) {
        View tile = getLayoutInflater().inflate(R.layout.item_kpi, grid, false);
        ((TextView) tile.findViewById(R.id.kpiLabel)).setText(label);
        ((TextView) tile.findViewById(R.id.kpiValue)).setText(value);
        TextView hintView = tile.findViewById(R.id.kpiHint);
        hintView.setText(hint);
        // The hint row is removed from layout when the hint is null or empty, so tiles without a
        // hint don't keep a blank line.
        hintView.setVisibility(hint != null && hint.length() != 0 ? View.VISIBLE : View.GONE);
        // Undefined row lets GridLayout place tiles in order. Column weight 1.0 together with
        // width 0 below makes the tiles in a row split its width evenly.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1.0f));
        params.width = 0;
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        grid.addView(tile, params);
    }

    public final int dp(int value) {
        // Result is truncated: at density 2.625, dp(4) is 10.5 and becomes 10.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    // loads the stats for the selected period
    public final void loadPeriodData() {
        // The seeCost permission decides whether the label is dimmed here and is passed on to
        // DashboardRefresh.
        boolean hasCost = SessionStore.isPermitted(this, "seeCost");

        // each request carries its sequence number; the period label is
        // dimmed while the new totals load
        final int seq = ++periodSeq;
        if (hasCost) periodLabel.setAlpha(.5f);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DashboardRefresh(hasCost, this, seq));
    }

    public final Locale buildLatinLocale() {
        // Takes the first configured locale and only adds the "nu=latn" keyword, so formatting
        // keeps the user's language but uses Latin digits.
        Locale current = getResources().getConfiguration().getLocales().get(0);
        return new Locale.Builder()
                .setLocale(current)
                .setUnicodeLocaleKeyword("nu", "latn")
                .build();
    }

    public final String wrapBidi(String t) {
            Locale l=buildLatinLocale();

            // Direction comes from the Latin-digit locale, which keeps the user's language and so
            // its layout direction.
            int dir=TextUtils.getLayoutDirectionFromLocale(l);
            BidiFormatter bidi=BidiFormatter.getInstance(dir== View.LAYOUT_DIRECTION_RTL);
            // unicodeWrap adds direction marks where needed so the text keeps its own direction
            // inside text of the opposite direction.
            return bidi.unicodeWrap(t);

    }

    // open a calendar date-range picker; on confirm the dialog reports epoch-millis
    public final void showDateRangePicker() {
        ManagerPeriod period = dashboard != null ? dashboard.period : null;

        // min is the period's "today" when a dashboard with a parseable date exists, else the
        // current UTC day; it bounds both the calendar and the preselection.
        Long parsed = period != null ? Dates.parseDay(period.today) : null;
        long min = parsed != null ? parsed : MaterialDatePicker.todayInUtcMilliseconds();

        Long parsedStart = period != null ? Dates.parseDay(period.startDate) : null;
        // Missing or unparseable start or end dates default to min, giving a single-day
        // preselection.
        long start = parsedStart != null ? parsedStart : min;
        Long parsedEnd = period != null ? Dates.parseDay(period.endDate) : null;
        long end = parsedEnd != null ? parsedEnd : min;

        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        // no day after the period's last day can be picked
        CalendarConstraints constraints =
                new CalendarConstraints.Builder()
                        .setEnd(min)
                        .setValidator(DateValidatorPointBackward.before(min))
                .build();
        builder.setCalendarConstraints(constraints);
        // Both ends are clamped to min so the preselection never lands on a disabled day; a period
        // ending after min shows as ending at min.
        builder.setSelection(new Pair<>(Math.min(start, min), Math.min(end, min)));
        builder.setTitleText(R.string.date_range_title);

        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();

        // Confirm, negative button and cancel each get their own listener; only confirm receives
        // the selected pair through ResultHolder.
        picker.addOnPositiveButtonClickListener(new ResultHolder(new ActionDispatcher(4, this)));
        picker.addOnNegativeButtonClickListener(new HomeClickListener(this, 2));
        picker.addOnCancelListener(new DialogCancelListener(1, this));
        picker.show(getSupportFragmentManager(), "range");
    }


    // refresh status card, pending card, tiles and toolbar contents
    public final void refreshStatus() {
        String title = SessionStore.getShopName(this);
        // An empty stored shop name falls back to the app name so the toolbar is never blank.
        if (title.length() == 0) {
            title = getString(R.string.app_name);
        }
        toolbar.setTitle(title);
        toolbar.setSubtitle(SessionStore.getUserName(this));

        PartsDatabase db = PartsDatabase.lock.getInstance(this);
        long lastSync = SessionStore.getLastSync(this);

        // status line: syncing, or the item count and time since the last sync
        statusText.setText(syncing
                ? getString(R.string.status_syncing)
                : getString(R.string.status_fresh, db.countParts(), lastSyncLabel(lastSync)));
        statusIcon.setImageResource(syncing ? R.drawable.ic_refresh : R.drawable.ic_offline);

        // the pending-changes card shows only when changes are waiting
        int pending = db.pendingCount();
        pendingCard.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);
        // Text is set even when the card is hidden, so it is current when the card reappears.
        pendingText.setText(getString(R.string.home_pending, pending));

        // buy and inventory tiles are dimmed when not permitted
        boolean showBuy = SessionStore.isPermitted(this, "buy");
        boolean showCount = SessionStore.isPermitted(this, "count");
        // Unpermitted tiles stay visible and keep their listeners; only their alpha and label
        // change.
        findViewById(R.id.tileBuy).setAlpha(showBuy ? 1f : 0.45f);
        findViewById(R.id.tileInventory).setAlpha(showCount ? 1f : 0.45f);
        ((TextView) findViewById(R.id.buyLabel)).setText(showBuy ? R.string.home_buy : R.string.home_buy_off);
        ((TextView) findViewById(R.id.inventoryLabel)).setText(showCount ? R.string.home_inventory : R.string.home_inventory_off);

    }

    // time since the last sync, in the largest whole unit
    private String lastSyncLabel(long lastSync) {
        // Zero or a negative value means no sync has been recorded.
        if (lastSync <= 0L) {
            return getString(R.string.ago_never);
        }
        // Integer division floors: 59 seconds gives 0 minutes ("now"), 90 minutes gives 1 hour,
        // 3000 minutes gives 2 days.
        long minutes = (System.currentTimeMillis() - lastSync) / 60000;
        if (minutes < 1L) {
            return getString(R.string.ago_now);
        } else if (minutes < 60L) {
            return getString(R.string.ago_minutes, (int) minutes);
        } else if (minutes < 1440L) {
            return getString(R.string.ago_hours, (int) (minutes / 60));
        } else {
            return getString(R.string.ago_days, (int) (minutes / 1440));
        }
    }

    // starts a sync unless one is already running
    public final void startSync(boolean manual) {
        // opening is set before the launch, so a second tap or resume while the flag is still true
        // starts nothing.
        if (opening) return;
        opening = true;
        statusText.setText(R.string.home_syncing);
        // manual is handed to UpdateCheckFlow unchanged; this method treats manual and automatic
        // calls alike.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> new UpdateCheckFlow(this, manual).check(cont));
    }
}

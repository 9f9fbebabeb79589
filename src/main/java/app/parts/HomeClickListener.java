/*
 * Click listener for HomeActivity whose kind selects one of nine actions: offering a pending app
 * update, opening the date range picker, resetting the period chips, starting a sync, or opening
 * the outbox, the stock screen or a session screen in SALE, PURCHASE or INVENTORY mode. PURCHASE
 * and INVENTORY sessions are gated by the buy and count permissions from SessionStore, and a short
 * toast is shown when they are refused.
 */
package app.parts;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.chip.ChipGroup;

import dz.compos.piecesdz.HomeActivity;
import dz.compos.piecesdz.OutboxActivity;
import dz.compos.piecesdz.SessionActivity;
import dz.compos.piecesdz.StockActivity;

import updater.AppUpdater;

import util.SessionStore;

public final class HomeClickListener implements View.OnClickListener {

    public final int kind;
    public final HomeActivity activity;

    /**
     * The activity comes first and kind second here, the reverse of the field order.
     */
    public HomeClickListener(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            case 0: {
                AppRelease updateInfo = homeActivity.updateInfo;
                if (updateInfo != null) {
                    AppUpdater updates = homeActivity.updates;
                    // updates is a late-initialized property; reading it before it is set throws,
                    // and the following throw null is never reached.
                    if (updates == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("updates");
                        throw null;
                    }
                    updates.promptUpdate(updateInfo);
                }
                return;
            }
            case 1: {
                // The picker opens only when the default period chip is one specific chip id; with
                // any other default the click does nothing.
                if (homeActivity.defaultPeriodChipId == 2131296393) {
                    homeActivity.showDateRangePicker();
                }
                return;
            }
            case 2: {
                ChipGroup chipGroup = homeActivity.periodChips;
                if (chipGroup == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("periodChips");
                    throw null;
                }
                chipGroup.check(homeActivity.defaultPeriodChipId);
                return;
            }
            case 3: {
                homeActivity.startSync(true);
                return;
            }
            case 4: {
                homeActivity.startActivity(new Intent(homeActivity, (Class<?>) OutboxActivity.class));
                return;
            }
            case 5: {
                homeActivity.startActivity(new Intent(homeActivity, (Class<?>) SessionActivity.class).putExtra("mode", "SALE"));
                return;
            }
            case 6: {
                // Without the buy permission a toast with duration 0, Toast.LENGTH_SHORT, is shown
                // and no screen opens; kind 7 does the same for count.
                if (SessionStore.isPermitted(homeActivity, "buy")) {
                    homeActivity.startActivity(new Intent(homeActivity, (Class<?>) SessionActivity.class).putExtra("mode", "PURCHASE"));
                    return;
                } else {
                    Toast.makeText(homeActivity, 2131820751, 0).show();
                    return;
                }
            }
            case 7: {
                if (SessionStore.isPermitted(homeActivity, "count")) {
                    homeActivity.startActivity(new Intent(homeActivity, (Class<?>) SessionActivity.class).putExtra("mode", "INVENTORY"));
                    return;
                } else {
                    Toast.makeText(homeActivity, 2131820751, 0).show();
                    return;
                }
            }
            // Any kind above 7 opens the stock screen.
            default: {
                homeActivity.startActivity(new Intent(homeActivity, (Class<?>) StockActivity.class));
                return;
            }
        }
    }
}

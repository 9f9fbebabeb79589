/*
 * Handles the home screen's toolbar menu and its period chip group. Menu items start a sync or
 * open the outbox or settings screens. A chip change sets the period preset on HomeActivity and
 * reloads its data.
 */
package app.parts;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.chip.ChipGroup;

import dz.compos.piecesdz.HomeActivity;
import dz.compos.piecesdz.OutboxActivity;
import dz.compos.piecesdz.SettingsActivity;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

public final class HomeMenuListener implements Toolbar.OnMenuItemClickListener, ChipGroup.OnCheckedStateChangeListener {
    public final HomeActivity activity;

    public HomeMenuListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == 2131296601) {
            // The true argument is passed through to startSync as is.
            activity.startSync(true);
            return true;
        }
        if (id == 2131296598) {
            activity.startActivity(new Intent(activity, OutboxActivity.class));
            return true;
        }
        if (id == 2131296600) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            return true;
        }
        // Returning false for an unmatched id leaves the click unconsumed.
        return false;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        // Only the first checked id is used; when nothing is checked the change is ignored.
        Integer chipId = checkedIds.isEmpty() ? null : (Integer) checkedIds.get(0);
        if (chipId == null) return;
        // Re-checking the chip already in use does nothing, except for the custom-range chip,
        // which reopens the date picker every time.
        if (chipId == activity.defaultPeriodChipId
                && chipId != 2131296393) return;

        if (chipId == 2131296397) {
            activity.periodPreset = "preset=today";
        } else if (chipId == 2131296394) {
            activity.periodPreset = "preset=last7";
        } else if (chipId == 2131296396) {
            activity.periodPreset = "preset=thisMonth";
        } else if (chipId == 2131296395) {
            activity.periodPreset = "preset=lastMonth";
        } else if (chipId == 2131296393) {
            // Returns before defaultPeriodChipId is updated and before data is reloaded.
            activity.showDateRangePicker();
            return;
        }

        // A chip id matched by none of the branches above still becomes the default and reloads
        // data with the previous preset.
        activity.defaultPeriodChipId = chipId;
        activity.loadPeriodData();
    }
}

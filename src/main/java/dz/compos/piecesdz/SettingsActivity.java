/*
 * Builds the settings screen. It shows the shop name, an identity line of user, role and device,
 * and the version. Four switches are bound to the "piecesdz" preferences, and a biometric-lock
 * switch works only when the device can authenticate. A chip group picks the sale kind, with
 * invoice as the default. An AppUpdater created here backs the copy-setup button, and onResume
 * calls its check() each time.
 */
package dz.compos.piecesdz;

import futures.SwitchingCallback;

import listeners.SwitchChangeListener;

import updater.AppUpdater;

import app.parts.LockAwareActivity;
import app.parts.SettingsClickListener;
import app.parts.PreferenceSetter;
import app.parts.MultiClickListener;

import kotlin.collections.CollectionsKt;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.json.JSONObject;

import util.SessionStore;

public final class SettingsActivity extends LockAwareActivity {
    public static int defaultFlag;
    /**
     * Assigned late in onCreate and kept so onResume can call check(). The null test in onResume
     * covers the time before assignment.
     */
    public AppUpdater settingsHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new SettingsClickListener(this, 0));
        ((TextView) findViewById(R.id.shopName)).setText(SessionStore.getShopName(this));
        JSONObject bootstrap = SessionStore.getBootstrap(this);
        JSONObject device;
        String strOptString2;
        // The device name comes from bootstrap.device.name. With no bootstrap or no device object
        // it becomes the empty string, which the filter below then drops.
        if (bootstrap != null && (device = bootstrap.optJSONObject("device")) != null) {
            strOptString2 = device.optString("name");
        } else {
            strOptString2 = null;
        }
        if (strOptString2 == null) {
            strOptString2 = "";
        }
        TextView textView = (TextView) findViewById(R.id.identity);
        String userName = SessionStore.getUserName(this);
        JSONObject bootstrap2 = SessionStore.getBootstrap(this);
        JSONObject user;
        String strOptString3;
        if (bootstrap2 != null && (user = bootstrap2.optJSONObject("user")) != null) {
            strOptString3 = user.optString("role");
        } else {
            strOptString3 = null;
        }
        // Parts are joined in the order user name, role, device name. For example, name "A", empty
        // role and device "B" become "A · B".
        Iterable parts = CollectionsKt.listOf(new String[]{userName, strOptString3 != null ? strOptString3 : "", strOptString2});
        // Only non-empty parts are shown.
        ArrayList<String> list = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                list.add((String) part);
            }
        }
        textView.setText(TextUtils.join(" · ", list));
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.settings_version, "2.4.0"));
        // Mode 0 is MODE_PRIVATE. This file holds the scanning, sound, counting and sale-kind
        // preferences, while the biometric flag lives in the separate "piecesdz_lock" file.
        final SharedPreferences prefs = getSharedPreferences("piecesdz", 0);
        // Defaults: continuous scanning, sound and count-plus-one are on, blind count is off.
        bindSwitch(R.id.swScanContinuous, prefs.getBoolean("scanContinuous", true), new PreferenceSetter(this, 0));
        bindSwitch(R.id.swSound, prefs.getBoolean("sound", true), new PreferenceSetter(this, 1));
        bindSwitch(R.id.swBlindCount, prefs.getBoolean("blindCount", false), new PreferenceSetter(this, 2));
        bindSwitch(R.id.swCountPlusOne, prefs.getBoolean("countPlusOne", true), new PreferenceSetter(this, 3));
        MaterialSwitch materialSwitch = (MaterialSwitch) findViewById(R.id.swBiometric);
        TextView textView2 = (TextView) findViewById(R.id.biometricSub);
        // 33023 = weak biometrics or device credential
        if (BiometricManager.from(this).canAuthenticate(33023) == BiometricManager.BIOMETRIC_SUCCESS) {
            textView2.setText(R.string.biometric_sub);
            // Reflects the "bio" flag in piecesdz_lock, the same flag ShopLockActivity sets to
            // false when authentication is unavailable.
            materialSwitch.setChecked(getSharedPreferences("piecesdz_lock", 0).getBoolean("bio", false));
            materialSwitch.setOnClickListener(new MultiClickListener(materialSwitch, 4, this));
        } else {
            // Without usable authentication the switch is disabled and unchecked. The stored flag
            // is left as it is here.
            materialSwitch.setEnabled(false);
            materialSwitch.setChecked(false);
            textView2.setText(R.string.biometric_unavailable);
        }
        ChipGroup chipGroup = (ChipGroup) findViewById(R.id.chipSaleKind);
        String string = prefs.getString("saleKind", "INVOICE");
        // Any stored value other than "DELIVERY", null included, selects the invoice chip.
        chipGroup.check((string != null ? string : "INVOICE").equals("DELIVERY") ? R.id.chipDelivery : R.id.chipInvoice);
        chipGroup.setOnCheckedStateChangeListener(new SwitchingCallback(9, this));
        AppUpdater pairCallback = new AppUpdater(this);
        ((MaterialButton) findViewById(R.id.btnCopySetup)).setOnClickListener(new MultiClickListener(this, 3, pairCallback));
        this.settingsHelper = pairCallback;
        ((MaterialButton) findViewById(R.id.btnReport)).setOnClickListener(new SettingsClickListener(this, 1));
        ((MaterialButton) findViewById(R.id.btnRebind)).setOnClickListener(new SettingsClickListener(this, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUpdater pairCallback = this.settingsHelper;
        if (pairCallback != null) {
            pairCallback.check();
        }
    }

    /**
     * The checked state is set before the listener is attached, so the initial setChecked does not
     * fire onChange.
     */
    public final void bindSwitch(int id, boolean checked, Function1 onChange) {
        MaterialSwitch materialSwitch = (MaterialSwitch) findViewById(id);
        materialSwitch.setChecked(checked);
        materialSwitch.setOnCheckedChangeListener(new SwitchChangeListener(1, onChange));
    }
}

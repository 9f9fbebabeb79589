/*
 * Saves a switch value into the piecesdz shared preferences under a key picked by kind: 0 writes
 * scanContinuous, 1 writes sound, 2 writes blindCount, and any other value writes countPlusOne.
 * invoke receives the new value as its argument and always returns Unit.
 */
package app.parts;

import android.content.Context;
import android.content.SharedPreferences;

import dz.compos.piecesdz.SettingsActivity;

/** Writes one boolean flag, chosen by kind, to the "piecesdz" preferences. */
public final class PreferenceSetter implements kotlin.jvm.functions.Function1 {

    public final SettingsActivity activity;
    public final int kind;

    public PreferenceSetter(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Context context = this.activity;
        // Unboxing fails with a NullPointerException on null and with a ClassCastException on a
        // non-Boolean argument, before anything is written.
        boolean value = (Boolean) obj;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    {
                        int defaultFlag = SettingsActivity.defaultFlag;
                        SharedPreferences prefs = context.getSharedPreferences("piecesdz", 0);
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background without reporting errors.
                        prefs.edit().putBoolean("countPlusOne", value).apply();
                    }
                } else {
                    {
                        int defaultFlag = SettingsActivity.defaultFlag;
                        SharedPreferences prefs = context.getSharedPreferences("piecesdz", 0);
                        prefs.edit().putBoolean("blindCount", value).apply();
                    }
                }
            } else {
                {
                    int defaultFlag = SettingsActivity.defaultFlag;
                    SharedPreferences prefs = context.getSharedPreferences("piecesdz", 0);
                    prefs.edit().putBoolean("sound", value).apply();
                }
            }
        } else {
            {
                int defaultFlag = SettingsActivity.defaultFlag;
                SharedPreferences prefs = context.getSharedPreferences("piecesdz", 0);
                prefs.edit().putBoolean("scanContinuous", value).apply();
            }
        }
        // Unit is returned because a Function1 must yield a value.
        return kotlin.Unit.INSTANCE;
    }
}

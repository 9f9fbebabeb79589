/*
 * Dialog button listener for installing an app update, with kind choosing the step. Kind 0
 * installs at once unless Android 8.0 or later blocks installs from this app, in which case it
 * asks the user to allow them. Kind 1 sends the user to that settings page, and kind 2, used for
 * cancel, offers a mandatory update again.
 */
package app.parts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import updater.AppUpdater;

import dz.compos.piecesdz.R;

public final class UnknownSourcesListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final AppUpdater installer;
    public final AppRelease update;

    public UnknownSourcesListener(AppUpdater installer, AppRelease update, int kind) {
        this.kind = kind;
        this.installer = installer;
        this.update = update;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                AppUpdater pairCallback = this.installer;
                Context context = (AppCompatActivity) pairCallback.activity;
                int sdk = Build.VERSION.SDK_INT;
                AppRelease appRelease = this.update;
                // canRequestPackageInstalls exists from API 26; below that level the install goes
                // ahead without the prompt.
                if (sdk >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                    builder.setTitle(R.string.update_sources_title);
                    builder.setMessage(R.string.update_sources_message);
                    // A mandatory update's dialog cannot be dismissed with back or an outside tap.
                    builder.setCancelable(!appRelease.mandatory);
                    builder.setPositiveButton(R.string.update_sources_allow, new UnknownSourcesListener(pairCallback, appRelease, 1));
                    builder.setNegativeButton(R.string.btn_cancel, new UnknownSourcesListener(appRelease, pairCallback));
                    builder.show();
                    return;
                }
                pairCallback.install(appRelease);
                return;
            }
            case 1: {
                AppRelease appRelease2 = this.update;
                AppUpdater pairCallback2 = this.installer;
                // The release is stored on the installer before the settings screen opens.
                pairCallback2.pendingRelease = appRelease2;
                Context context2 = (AppCompatActivity) pairCallback2.activity;
                // Flag 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, and the package URI points the
                // settings page at this app.
                Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context2.getPackageName())).addFlags(268435456);
                context2.startActivity(settingsIntent);
                return;
            }
            default: {
                AppRelease appRelease3 = this.update;
                // A mandatory update is offered again when the user declines.
                if (appRelease3.mandatory) {
                    this.installer.promptUpdate(appRelease3);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Cancel-button form: the arguments come in reverse order to the main constructor, and kind is
     * fixed at 2.
     */
    public UnknownSourcesListener(AppRelease update, AppUpdater installer) {
        this.kind = 2;
        this.update = update;
        this.installer = installer;
    }
}

/*
 * No-argument session action whose effect is chosen by the step given at construction. Steps 0 to
 * 2 reset the dialog state, and step 3 clears the customer. Step 4 builds and shows a dialog for
 * entering a name, phone and reference. Steps 5 and 6 reopen the camera scanner for results, and
 * any other step finishes the screen.
 */
package app.parts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class SessionDialogAction implements Function0 {
    public final int step;
    public final SessionActivity activity;

    public SessionDialogAction(SessionActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        SessionActivity activity = this.activity;
        switch (this.step) {
            case 0: {
                int flag = SessionActivity.DEFAULT_FLAG;
                activity.resetDialogState();
                break;
            }

            case 1: {
                int flag = SessionActivity.DEFAULT_FLAG;
                activity.resetDialogState();
                break;
            }

            case 2: {
                int flag = SessionActivity.DEFAULT_FLAG;
                activity.resetDialogState();
                break;
            }

            case 3: {
                int flag = SessionActivity.DEFAULT_FLAG;
                activity.setCustomer(null);
                break;
            }

            case 4: {
                int flag = SessionActivity.DEFAULT_FLAG;
                SessionActivity context;
                // The result handler, the dialog and the four views all go to the show listener,
                // which runs when the dialog appears.
                SessionResultHandler callback = new SessionResultHandler(0, context = this.activity);

                // The four fields are looked up by id in the inflated layout, and any that is
                // missing comes back as null.
                View layout = LayoutInflater.from(context).inflate(2131492920, null);
                TextInputEditText name = layout.findViewById(R.id.et_dlg_name);
                TextInputEditText phone = layout.findViewById(R.id.et_dlg_phone);
                TextInputEditText reference = layout.findViewById(R.id.et_dlg_ref);
                TextView notice = layout.findViewById(R.id.tv_dlg_notice);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(2131821042);
                builder.setView(layout);
                builder.setPositiveButton(2131821032, null);
                builder.setNegativeButton(2131820612, null);
                AlertDialog addDialog = builder.create();

                addDialog.setOnShowListener(new DialogShowListener2(addDialog, name, context, notice, phone, reference, callback));

                // Fails fast if the layout has no reference field, before the editor listener is
                // attached to it.
                Intrinsics.checkNotNull(reference);

                // The keyboard action on the last field triggers the dialog's action.
                DialogButtonClick dialogAction = new DialogButtonClick(addDialog, 0);
                reference.setOnEditorActionListener(new EditorActionHandler(0, dialogAction));
                // show comes last so that the show listener and the editor listener are both in
                // place before the dialog appears.
                addDialog.show();
                break;
            }

            case 5: {
                CameraPanel scanner = activity.cameraScanner;
                if (scanner == null) { Intrinsics.throwUninitializedPropertyAccessException("camera"); throw null; }
                // Clearing ready lets ActionDispatcher's scanner branch pass the next result to
                // its callback again.
                scanner.ready = false;
                break;
            }

            case 6: {
                CameraPanel scanner = activity.cameraScanner;
                if (scanner == null) { Intrinsics.throwUninitializedPropertyAccessException("camera"); throw null; }
                scanner.ready = false;
                break;
            }

            default:
                // Any step above 6 closes the session screen.
                activity.finish();
                break;
        }

        return Unit.INSTANCE;
    }
}

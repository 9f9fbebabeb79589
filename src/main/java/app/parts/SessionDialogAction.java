package app.parts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;

import base.Unit;
import compat.AddPartDialog;
import compat.AlertParams;
import dialogs.AlertBuilder;
import functions.Thunk;
import runtime.Checks;

public final class SessionDialogAction implements Thunk {
    public final int step;
    public final SessionActivity activity;

    public SessionDialogAction(SessionActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        SessionActivity activity = this.activity;
        // Steps 0 to 2 do the same thing, and so do 5 and 6; any other step closes the activity.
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
                PurchaseSink callback = new PurchaseSink(0, context = this.activity);

                // The positive button is given no handler here, so the show listener must attach
                // the click behaviour that keeps the dialog open when checks fail.
                View layout = LayoutInflater.from(context).inflate(2131492920, null);
                TextInputEditText name = layout.findViewById(R.id.et_dlg_name);
                TextInputEditText phone = layout.findViewById(R.id.et_dlg_phone);
                TextInputEditText reference = layout.findViewById(R.id.et_dlg_ref);
                TextView notice = layout.findViewById(R.id.tv_dlg_notice);

                AlertBuilder builder = new AlertBuilder(context);
                builder.setTitle(2131821042);
                ((AlertParams) builder.params).view = layout;
                builder.setPositiveButton(2131821032, null);
                builder.setNegativeButton(2131820612, null);
                AddPartDialog addDialog = builder.create();

                addDialog.setOnShowListener(new DialogShowListener2(addDialog, name, context, notice, phone, reference, callback));

                // The last field must exist before its keyboard action is wired to the dialog.
                Checks.requireValue(reference);

                // The keyboard action on the last field triggers the dialog's action.
                ActionDialog dialogAction = new ActionDialog(addDialog, 0);
                reference.setOnEditorActionListener(new EditorActionHandler(0, dialogAction));
                addDialog.show();
                break;
            }

            case 5: {
                CameraController scanner = activity.cameraScanner;
                if (scanner == null) { Checks.throwUninitialized("camera"); throw null; }
                // Clearing ready lets the camera pass results on again.
                scanner.ready = false;
                break;
            }

            case 6: {
                CameraController scanner = activity.cameraScanner;
                if (scanner == null) { Checks.throwUninitialized("camera"); throw null; }
                scanner.ready = false;
                break;
            }

            default:
                activity.finish();
                break;
        }

        return Unit.INSTANCE;
    }
}

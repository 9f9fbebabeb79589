/*
 * Handles the three buttons of a session-line row, chosen by the action code. Codes 0 and 1 step
 * the quantity down or up through the adapter. Any other code opens a dialog to edit the line's
 * quantity and, when allowed, its unit price. The row position is read from the holder at click
 * time rather than captured at bind time, so moves and removals do not misdirect a click. The
 * dialog reads the activity's mode, lines and camera panel, and passes a LineUpdater for the
 * chosen line to its show listener.
 */
package app.parts;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import util.SessionStore;

public final class RowActionListener implements View.OnClickListener {
    public final int action;
    public final SessionItemsAdapter adapter;
    public final ItemViewHolder2 holder;

    public RowActionListener(SessionItemsAdapter itemAdapter, ItemViewHolder2 viewHolder, int i) {
        this.action = i;
        this.adapter = itemAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        RecyclerView.ViewHolder viewHolder = this.holder;
        SessionItemsAdapter itemAdapter = this.adapter;
        switch (i) {
            case 0:
                // adjustQuantity ignores out-of-range positions, including -1 for a holder that is
                // no longer bound.
                itemAdapter.adjustQuantity(viewHolder.getBindingAdapterPosition(), -1);
                return;
            case 1:
                itemAdapter.adjustQuantity(viewHolder.getBindingAdapterPosition(), 1);
                return;
            default:
                int bindingAdapterPositionValue = viewHolder.getBindingAdapterPosition();
                SessionActivity sessionActivity = itemAdapter.activity;
                ArrayList arrayList = sessionActivity.lines;
                // A stale or unbound position skips the dialog entirely.
                if (bindingAdapterPositionValue >= 0 && bindingAdapterPositionValue < arrayList.size()) {
                    CartLine cartLine = (CartLine) arrayList.get(bindingAdapterPositionValue);
                    String string = sessionActivity.mode;
                    if (string == null) {
                        // mode is a late-initialized property, so reading it before the activity
                        // sets it throws.
                        Intrinsics.throwUninitializedPropertyAccessException("mode");
                        throw null;
                    }
                    // Purchases always allow price edits, sales allow them only with the
                    // createPart permission, and any other mode, such as INVENTORY, hides the
                    // price.
                    boolean canEditPrice;
                    if (string.equals("PURCHASE")) {
                        canEditPrice = true;
                    } else if (string.equals("SALE")) {
                        canEditPrice = SessionStore.isPermitted(sessionActivity, "createPart");
                    } else {
                        canEditPrice = false;
                    }
                    CameraPanel camera = sessionActivity.cameraScanner;
                    if (camera == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("camera");
                        throw null;
                    }
                    camera.ready = true;
                    String name = cartLine.name;
                    int quantity = cartLine.qty;
                    Long price;
                    // A null price is the signal, read below and by the show listener, that the
                    // price field is hidden.
                    if (canEditPrice) {
                        price = cartLine.unit;
                    } else {
                        price = null;
                    }
                    String string2 = sessionActivity.mode;
                    if (string2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mode");
                        throw null;
                    }
                    int i2 = string2.equals("PURCHASE") ? R.string.price_prompt_message_single : R.string.price_prompt_message_line;
                    SessionDialogAction dismissAction = new SessionDialogAction(sessionActivity, 6);
                    LineUpdater lineUpdater = new LineUpdater(cartLine, sessionActivity);
                    Intrinsics.checkNotNullParameter(name, "title");
                    View inflateView = LayoutInflater.from(sessionActivity).inflate(R.layout.dialog_line_edit, null);
                    TextInputEditText qtyInput = (TextInputEditText) inflateView.findViewById(R.id.qty);
                    TextInputEditText priceInput = (TextInputEditText) inflateView.findViewById(R.id.price);
                    TextInputLayout priceLayout = (TextInputLayout) inflateView.findViewById(R.id.price_layout);
                    qtyInput.setText(String.valueOf(quantity));
                    if (price == null) {
                        // 8 is View.GONE, so the hidden price field takes no space in the dialog.
                        priceLayout.setVisibility(8);
                    } else {
                        priceLayout.setHint(sessionActivity.getString(i2));
                        // formatCents gives the plain editable form, so a unit of 150050 shows as
                        // '1500,50'.
                        priceInput.setText(MoneyFormat.formatCents(price.longValue()));
                    }
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(sessionActivity);
                    builder.setTitle(name);
                    builder.setView(inflateView);
                    // Both buttons get null listeners here; the show listener receives the dialog,
                    // both inputs, the updater and the starting price.
                    builder.setPositiveButton(R.string.action_save, null);
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    // Every dismissal goes through a DismissListener that wraps
                    // SessionDialogAction with code 6.
                    builder.setOnDismissListener(new DismissListener(dismissAction, 2));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener(new FocusDialogShowListener(i2, lineUpdater, qtyInput, priceInput, alertDialog, sessionActivity, price));
                    Intrinsics.checkNotNull(priceInput);
                    DialogButtonClick haptics = new DialogButtonClick(alertDialog, 2);
                    // The price input's editor action is routed to a DialogButtonClick on this
                    // dialog.
                    priceInput.setOnEditorActionListener(new EditorActionHandler(0, haptics));
                    alertDialog.show();
                    return;
                }
                return;
        }
    }
}

package app.parts;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;
import i3.Intrinsics;

import java.util.ArrayList;

/**
 * Click handler for one cart row: action 0 decrements, 1 increments, anything else opens the line
 * edit dialog.
 */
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
        F0.l0_2 viewHolder = this.holder;
        SessionItemsAdapter itemAdapter = this.adapter;
        switch (i) {
            case 0:
                // The position is read at click time, not bind time, so the row's current place in
                // the list is used after insertions or removals.
                itemAdapter.adjustQuantity(viewHolder.b(), -1);
                return;
            case 1:
                itemAdapter.adjustQuantity(viewHolder.b(), 1);
                return;
            default:
                int bindingAdapterPositionValue = viewHolder.b();
                SessionActivity sessionActivity = itemAdapter.activity;
                ArrayList arrayList = sessionActivity.lines;
                // Position may be -1 or stale while the list changes; out-of-range clicks are
                // ignored.
                if (bindingAdapterPositionValue >= 0 && bindingAdapterPositionValue < arrayList.size()) {
                    CartLine cartLine = (CartLine) arrayList.get(bindingAdapterPositionValue);
                    String string = sessionActivity.mode;
                    if (string == null) {
                        Intrinsics.g("mode");
                        throw null;
                    }
                    boolean canEditPrice;
                    // Purchase lines always allow price editing; sale lines only with the
                    // createPart permission; other modes never do.
                    if (string.equals("PURCHASE")) {
                        canEditPrice = true;
                    } else if (string.equals("SALE")) {
                        canEditPrice = util.H_2.b(sessionActivity, "createPart");
                    } else {
                        canEditPrice = false;
                    }
                    CameraController camera = sessionActivity.cameraScanner;
                    if (camera == null) {
                        Intrinsics.g("camera");
                        throw null;
                    }
                    // Flag set on the scanner before the dialog opens.
                    camera.ready = true;
                    String name = cartLine.name;
                    int quantity = cartLine.qty;
                    Long price;
                    if (canEditPrice) {
                        price = cartLine.unit;
                    } else {
                        price = null;
                    }
                    String string2 = sessionActivity.mode;
                    if (string2 == null) {
                        Intrinsics.g("mode");
                        throw null;
                    }
                    int i2 = string2.equals("PURCHASE") ? R.string.price_prompt_message_single : R.string.price_prompt_message_line;
                    SessionDialogAction dismissAction = new SessionDialogAction(sessionActivity, 6);
                    LineUpdater lineUpdater = new LineUpdater(cartLine, sessionActivity);
                    Intrinsics.e(name, "title");
                    View inflateView = LayoutInflater.from(sessionActivity).inflate(R.layout.dialog_line_edit, null);
                    TextInputEditText qtyInput = (TextInputEditText) inflateView.findViewById(R.id.qty);
                    TextInputEditText priceInput = (TextInputEditText) inflateView.findViewById(R.id.price);
                    TextInputLayout priceLayout = (TextInputLayout) inflateView.findViewById(R.id.price_layout);
                    qtyInput.setText(String.valueOf(quantity));
                    // A null price hides the price field entirely, so the dialog edits quantity
                    // only.
                    if (price == null) {
                        priceLayout.setVisibility(8);
                    } else {
                        priceLayout.setHint(sessionActivity.getString(i2));
                        i3.l_2 amountPattern = MoneyFormat.amountPattern;
                        priceInput.setText(MoneyFormat.formatCents(price.longValue()));
                    }
                    K1.b builder = new K1.b(sessionActivity);
                    d.b params = (d.b) builder.L;
                    params.d = name;
                    params.q = inflateView;
                    builder.f(R.string.action_save, null);
                    builder.e(R.string.btn_cancel, null);
                    params.m = new DismissListener(dismissAction, 2);
                    d.f alertDialog = builder.a();
                    // Focus and save wiring run on show, when the dialog buttons exist.
                    alertDialog.setOnShowListener(new FocusDialogShowListener(i2, lineUpdater, qtyInput, priceInput, alertDialog, sessionActivity, price));
                    Intrinsics.b(priceInput);
                    Haptics haptics = new Haptics(alertDialog, 2);
                    // The editor action on the price field is routed through the Haptics wrapper
                    // around this dialog.
                    priceInput.setOnEditorActionListener(new EditorActionHandler(0, haptics));
                    alertDialog.show();
                    return;
                }
                return;
        }
    }
}

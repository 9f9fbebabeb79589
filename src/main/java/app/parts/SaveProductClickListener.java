/*
 * Saves a product entered in a scan dialog into the current session's cart. onClick reads the form
 * fields through the ActionDispatcher, checks them, and builds a product JSON object, adding
 * details copied from an existing product when one is given. It marks the save as handled and
 * closes the dialog. Then it merges the entry into an unlinked cart line with the same non-empty
 * barcode, or inserts a new line at the top, and refreshes the SessionActivity. Any exception,
 * checked ones included, is rethrown unchanged.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;

import util.TextFieldUtils;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SaveProductClickListener implements View.OnClickListener {
    /**
     * Maps a view id to its view. Every form field is fetched through it and cast to
     * TextInputEditText.
     */
    public final ActionDispatcher viewFinder;
    public final TextView error;
    public final JSONObject existingProduct;
    /**
     * Shared with the code that built this listener. It is set to true just before the dialog is
     * dismissed, so anything reading it during dismissal already sees the save.
     */
    public final Ref.BooleanRef saveHandled;
    public final AlertDialog scanDialog;
    public final SessionCallback sessionCallback;
    /**
     * Holds the File of a photo taken in the dialog, or null. It is read at click time, so a photo
     * taken after this listener was built still counts.
     */
    public final Ref.ObjectRef tmpPhoto;

    public SaveProductClickListener(ActionDispatcher actionDispatcher, SessionCallback sessionCallback, TextView textView, AlertDialog scanDialog, Ref.BooleanRef saveHandled, Ref.ObjectRef tmpPhoto, JSONObject existingProduct) {
        this.viewFinder = actionDispatcher;
        this.error = textView;
        this.existingProduct = existingProduct;
        this.saveHandled = saveHandled;
        this.scanDialog = scanDialog;
        this.sessionCallback = sessionCallback;
        this.tmpPhoto = tmpPhoto;
    }

    public final void onClick(View view) {
        try {
            Integer nameFieldId = 2131296640;
            ActionDispatcher finder = this.viewFinder;
            Object nameView = finder.invoke(nameFieldId);
            Intrinsics.checkNotNullExpressionValue(nameView, "invoke(...)");
            String name = TextFieldUtils.textOf((TextInputEditText) nameView);
            Object referenceView = finder.invoke(R.id.reference);
            Intrinsics.checkNotNullExpressionValue(referenceView, "invoke(...)");
            String reference = TextFieldUtils.textOf((TextInputEditText) referenceView);
            Object retailPriceView = finder.invoke(R.id.retailPrice);
            Intrinsics.checkNotNullExpressionValue(retailPriceView, "invoke(...)");
            Long retailPrice = MoneyFormat.parse(TextFieldUtils.textOf((TextInputEditText) retailPriceView));
            Object linePriceView = finder.invoke(R.id.cost);
            Intrinsics.checkNotNullExpressionValue(linePriceView, "invoke(...)");
            Long linePrice = MoneyFormat.parse(TextFieldUtils.textOf((TextInputEditText) linePriceView));
            Object quantityView = finder.invoke(R.id.qty);
            Intrinsics.checkNotNullExpressionValue(quantityView, "invoke(...)");
            Integer quantity = StringsKt.toIntOrNull(TextFieldUtils.textOf((TextInputEditText) quantityView));
            // All fields are required. An empty name or reference, a retail price or cost that
            // does not parse or is not above zero, or a quantity below 1 shows the error text and
            // keeps the dialog open. Example: quantity "0" with every other field valid still
            // fails.
            if (name.length() == 0 || reference.length() == 0 || retailPrice == null || retailPrice <= 0L
                    || linePrice == null || linePrice <= 0L || quantity == null || quantity.intValue() < 1) {
                TextView errorView = this.error;
                errorView.setVisibility(0);
                errorView.setText(2131820884);
                return;
            }
            JSONObject base = new JSONObject().put("reference", reference).put("name", name);
            Object brandView = finder.invoke(R.id.brand);
            Intrinsics.checkNotNullExpressionValue(brandView, "invoke(...)");
            JSONObject withBrand = base.put("brandName", TextFieldUtils.textOf((TextInputEditText) brandView));
            Object categoryView = finder.invoke(R.id.category);
            Intrinsics.checkNotNullExpressionValue(categoryView, "invoke(...)");
            JSONObject withCategory = withBrand.put("category", TextFieldUtils.textOf((TextInputEditText) categoryView));
            Object barcodeView = finder.invoke(R.id.barcode);
            Intrinsics.checkNotNullExpressionValue(barcodeView, "invoke(...)");
            // The retail price is written back through MoneyFormat.format, and stock is always "0"
            // for a product made here. The cost is not put in the JSON; it becomes the cart line's
            // price.
            JSONObject product = withCategory.put("barcode", TextFieldUtils.textOf((TextInputEditText) barcodeView))
                    .put("priceRetail", MoneyFormat.format(retailPrice.longValue())).put("stock", "0");
            JSONObject existing = this.existingProduct;
            String noPath = null;
            if (existing != null) {
                // optString returns "" for a missing key. A missing value and an empty one both
                // become null here and are left out of the new product.
                String nameAr = existing.optString("nameAr");
                Intrinsics.checkNotNull(nameAr);
                if (nameAr.length() <= 0) {
                    nameAr = null;
                }
                if (nameAr != null) {
                    product.put("nameAr", nameAr);
                }
                String quality = existing.optString("quality");
                Intrinsics.checkNotNull(quality);
                if (quality.length() <= 0) {
                    quality = null;
                }
                if (quality != null) {
                    product.put("quality", quality);
                }
                String description = existing.optString("description");
                Intrinsics.checkNotNull(description);
                if (description.length() <= 0) {
                    description = null;
                }
                if (description != null) {
                    product.put("description", description);
                }
                // The arrays are copied over only when present, as the same JSONArray objects.
                JSONArray crossRefs = existing.optJSONArray("crossRefs");
                if (crossRefs != null) {
                    product.put("crossRefs", crossRefs);
                }
                JSONArray vehicleIds = existing.optJSONArray("vehicleIds");
                if (vehicleIds != null) {
                    product.put("vehicleIds", vehicleIds);
                }
            }
            this.saveHandled.element = true;
            this.scanDialog.dismiss();
            Intrinsics.checkNotNull(product);
            // The path stays null when no photo was taken.
            File photo = (File) this.tmpPhoto.element;
            String path;
            if (photo != null) {
                path = photo.getPath();
            } else {
                path = null;
            }
            SessionActivity activity = this.sessionCallback.activity;
            ArrayList lines = activity.lines;
            int quantityValue = quantity;
            long priceValue = linePrice;
            int flag = SessionActivity.DEFAULT_FLAG;
            int size = lines.size();
            int index = 0;
            Object match;
            // Look for an unlinked line with the same non-empty barcode.
            while (true) {
                if (index >= size) {
                    match = null;
                    break;
                }
                match = lines.get(index);
                index++;
                CartLine candidate = (CartLine) match;
                // Lines already linked to a part, with partId set, are never merged into.
                if (candidate.partId != null) {
                    continue;
                }
                JSONObject candidateProduct = candidate.newPart;
                // A candidate without newPart compares null against the product's barcode, which
                // optString never returns as null, so that candidate is skipped.
                if (!Intrinsics.areEqual(candidateProduct != null ? candidateProduct.optString("barcode") : null, product.optString("barcode"))) {
                    continue;
                }
                String barcode = product.optString("barcode");
                Intrinsics.checkNotNullExpressionValue(barcode, "optString(...)");
                // Equal barcodes count only when non-empty. With an empty barcode nothing matches,
                // the loop runs to the end with match null, and a new line is created.
                if (barcode.length() > 0) {
                    break;
                }
            }
            CartLine line = (CartLine) match;
            if (line != null) {
                // Example: a line with qty 2 and a new entry of 3 ends with qty 5. The line keeps
                // its price; the new cost is not applied.
                line.qty += quantityValue;
                if (line.photo == null) {
                    // A line without a photo takes the new path, which may itself be null.
                    line.photo = path;
                } else if (path != null && path.length() != 0) {
                    // The line keeps its photo; the new one is removed if it lies in the photo folder.
                    File newPhoto = new File(path);
                    File parentFile = newPhoto.getParentFile();
                    String parentPath = parentFile != null ? parentFile.getCanonicalPath() : noPath;
                    File filesDir = activity.getFilesDir();
                    File photosDir = new File(filesDir, "part-photos");
                    // Creates the photo folder if it is absent, before its canonical path is
                    // compared.
                    photosDir.mkdirs();
                    // Only a file lying directly in filesDir/part-photos is deleted; a photo
                    // stored elsewhere is left in place.
                    if (Intrinsics.areEqual(parentPath, photosDir.getCanonicalPath())) {
                        newPhoto.delete();
                    }
                }
            } else {
                String id = SessionActivity.newLineId();
                String savedReference = product.getString("reference");
                Intrinsics.checkNotNullExpressionValue(savedReference, "getString(...)");
                String savedName = product.getString("name");
                Intrinsics.checkNotNullExpressionValue(savedName, "getString(...)");
                // The new line is inserted at index 0, ahead of all existing lines. It carries the
                // whole product JSON and the photo path.
                lines.add(0, new CartLine(id, null, savedReference, savedName, quantityValue, priceValue, 0, false, product, null, path));
            }
            // Runs after both the merge path and the insert path.
            activity.refreshUi();
            util.Feedback.success(activity);
        } catch (Throwable undeclared) {
            // Checked exceptions such as IOException from getCanonicalPath, or JSONException,
            // leave onClick as they are, without being wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown as it is. The
     * declared RuntimeException return only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

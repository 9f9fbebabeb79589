package app.parts;

import android.view.View;
import android.widget.TextView;

import util.TextFieldUtils;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.SessionActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the part form, builds a product JSON and either merges it into a matching session line or
 * adds a new line at the top.
 */
public final class SaveProductClickListener implements View.OnClickListener {
    public final ActionDispatcher viewFinder;
    public final TextView error;
    public final JSONObject existingProduct;
    public final i3.j_2 saveHandled;
    public final d.f scanDialog;
    public final SessionCallback sessionCallback;
    public final i3.l_2 tmpPhoto;

    public SaveProductClickListener(ActionDispatcher actionDispatcher, SessionCallback sessionCallback, TextView textView, d.f scanDialog, i3.j_2 saveHandled, i3.l_2 tmpPhoto, JSONObject existingProduct) {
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
            Object nameView = finder.g(nameFieldId);
            i3.g_2.d(nameView, "invoke(...)");
            String name = TextFieldUtils.textOf((TextInputEditText) nameView);
            Object referenceView = finder.g(2131296732);
            i3.g_2.d(referenceView, "invoke(...)");
            String reference = TextFieldUtils.textOf((TextInputEditText) referenceView);
            i3.l_2 ignoredRef = MoneyFormat.sharedRef;
            Object retailPriceView = finder.g(2131296738);
            i3.g_2.d(retailPriceView, "invoke(...)");
            Long retailPrice = MoneyFormat.parse(TextFieldUtils.textOf((TextInputEditText) retailPriceView));
            Object linePriceView = finder.g(2131296418);
            i3.g_2.d(linePriceView, "invoke(...)");
            Long linePrice = MoneyFormat.parse(TextFieldUtils.textOf((TextInputEditText) linePriceView));
            Object quantityView = finder.g(2131296724);
            i3.g_2.d(quantityView, "invoke(...)");
            Integer quantity = o3.n_2.b(TextFieldUtils.textOf((TextInputEditText) quantityView));
            // Every required field must be present and positive; any failure shows the error text
            // and keeps the dialog open.
            if (name.length() == 0 || reference.length() == 0 || retailPrice == null || retailPrice <= 0L
                    || linePrice == null || linePrice <= 0L || quantity == null || quantity.intValue() < 1) {
                TextView errorView = this.error;
                errorView.setVisibility(0);
                errorView.setText(2131820884);
                return;
            }
            JSONObject base = new JSONObject().put("reference", reference).put("name", name);
            Object brandView = finder.g(2131296365);
            i3.g_2.d(brandView, "invoke(...)");
            JSONObject withBrand = base.put("brandName", TextFieldUtils.textOf((TextInputEditText) brandView));
            Object categoryView = finder.g(2131296376);
            i3.g_2.d(categoryView, "invoke(...)");
            JSONObject withCategory = withBrand.put("category", TextFieldUtils.textOf((TextInputEditText) categoryView));
            Object barcodeView = finder.g(2131296348);
            i3.g_2.d(barcodeView, "invoke(...)");
            JSONObject product = withCategory.put("barcode", TextFieldUtils.textOf((TextInputEditText) barcodeView))
                    .put("priceRetail", MoneyFormat.format(retailPrice.longValue())).put("stock", "0");
            JSONObject existing = this.existingProduct;
            String noPath = null;
            // When editing an existing product, these fields carry over only when present, and
            // empty strings are dropped.
            if (existing != null) {
                String nameAr = existing.optString("nameAr");
                i3.g_2.b(nameAr);
                if (nameAr.length() <= 0) {
                    nameAr = null;
                }
                if (nameAr != null) {
                    product.put("nameAr", nameAr);
                }
                String quality = existing.optString("quality");
                i3.g_2.b(quality);
                if (quality.length() <= 0) {
                    quality = null;
                }
                if (quality != null) {
                    product.put("quality", quality);
                }
                String description = existing.optString("description");
                i3.g_2.b(description);
                if (description.length() <= 0) {
                    description = null;
                }
                if (description != null) {
                    product.put("description", description);
                }
                JSONArray crossRefs = existing.optJSONArray("crossRefs");
                if (crossRefs != null) {
                    product.put("crossRefs", crossRefs);
                }
                JSONArray vehicleIds = existing.optJSONArray("vehicleIds");
                if (vehicleIds != null) {
                    product.put("vehicleIds", vehicleIds);
                }
            }
            // The handled flag is set before dismissing, so dismiss listeners can tell a save from
            // a cancel.
            this.saveHandled.K = true;
            this.scanDialog.dismiss();
            i3.g_2.b(product);
            File photo = (File) this.tmpPhoto.L;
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
                SessionLine candidate = (SessionLine) match;
                if (candidate.productId != null) {
                    continue;
                }
                JSONObject candidateProduct = candidate.product;
                if (!i3.g_2.a(candidateProduct != null ? candidateProduct.optString("barcode") : null, product.optString("barcode"))) {
                    continue;
                }
                String barcode = product.optString("barcode");
                i3.g_2.d(barcode, "optString(...)");
                if (barcode.length() > 0) {
                    break;
                }
            }
            SessionLine line = (SessionLine) match;
            if (line != null) {
                // On a match, quantities add up while the existing line price and product stay as
                // they are.
                line.quantity += quantityValue;
                if (line.photoPath == null) {
                    line.photoPath = path;
                } else if (path != null && path.length() != 0) {
                    // The line keeps its photo; the new one is removed if it lies in the photo folder.
                    File newPhoto = new File(path);
                    File parentFile = newPhoto.getParentFile();
                    String parentPath = parentFile != null ? parentFile.getCanonicalPath() : noPath;
                    File filesDir = activity.getFilesDir();
                    File photosDir = new File(filesDir, "part-photos");
                    photosDir.mkdirs();
                    // Canonical paths are compared so that symlinks or ".." segments cannot make a
                    // photo outside the folder look inside it, or the reverse.
                    if (i3.g_2.a(parentPath, photosDir.getCanonicalPath())) {
                        newPhoto.delete();
                    }
                }
            } else {
                String id = SessionActivity.newLineId();
                String savedReference = product.getString("reference");
                i3.g_2.d(savedReference, "getString(...)");
                String savedName = product.getString("name");
                i3.g_2.d(savedName, "getString(...)");
                // New lines go to index 0 so the newest part shows first.
                lines.add(0, new SessionLine(id, null, savedReference, savedName, quantityValue, priceValue, 0, product, null, path, 640));
            }
            activity.notifyLinesChanged();
            activity.updateTotals();
            util.D_2.b(activity);
        } catch (Throwable undeclared) {
            // Checked exceptions such as the IOException from getCanonicalPath escape unwrapped
            // through this unchecked rethrow.
            throw rethrow(undeclared);
        }
    }

    /**
     * Uses generic type erasure to throw any Throwable without declaring it; it never actually
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

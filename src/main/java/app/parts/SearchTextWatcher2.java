/*
 * Routes text changes to one of four screens by kind and reacts only after the text has changed.
 * Kinds 0 and 1 just rerun the form's balance or summary. Kind 2 drives the session screen's live
 * part search. Any other kind passes the text to the stock screen's search.
 */
package app.parts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import dz.compos.piecesdz.SessionActivity;
import dz.compos.piecesdz.StockActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

import kotlin.text.StringsKt;

/** Text watcher shared by the purchase form (0), the sale form (1), the
 *  session search (2) and the stock filter (any other kind). */
public final class SearchTextWatcher2 implements TextWatcher {
public final int kind;
public final Object target;

public SearchTextWatcher2(int kind, Object target) {
    this.kind = kind;
    this.target = target;
}

@Override
public final void afterTextChanged(Editable s) {
    int kind = this.kind;
    String text = "";
    String raw = null;
    Object target = this.target;
    switch (kind) {
        case 0:
            ((PurchaseForm) target).refreshBalance();
            return;
        case 1:
            ((SaleForm) target).refreshSummary();
            return;
        case 2: {
            SessionActivity activity = (SessionActivity) target;
            String typed;
            if (s != null) {
                typed = s.toString();
            } else {
                typed = null;
            }
            // A null Editable is treated as an empty query.
            if (typed != null) {
                text = typed;
            }
            // a new query replaces the running search
            Job job = activity.searchJob;
            // The previous job is cancelled even when the new text is blank, so clearing the field
            // also stops a search still running.
            if (job != null) {
                job.cancel(null);
            }
            // A blank query, such as one of only spaces, hides the results view and starts no new
            // search.
            if (StringsKt.isBlank(text)) {
                View resultsView = activity.resultsView;
                if (resultsView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("resultsView");
                    throw null;
                }
                resultsView.setVisibility(8);
            } else {
                // The new job is stored so the next keystroke can cancel it.
                activity.searchJob = SearchResultsLoaderKt.launchPartSearch(activity, text);
            }
            return;
        }
        default: {
            StockActivity activity = (StockActivity) target;
            if (s != null) {
                raw = s.toString();
            }
            // The stock search always gets a non-null string, which is empty when the Editable is
            // null.
            String query = raw != null ? raw : text;
            int stateFlags = StockActivity.stateFlags;
            activity.search(query);
            return;
        }
    }
}

@Override
public final void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
    // Both this callback and onTextChanged do nothing; only afterTextChanged reacts.
    int kind = this.kind;
}

@Override
public final void onTextChanged(CharSequence cs, int i, int i2, int i3) {
    int kind = this.kind;
}

}

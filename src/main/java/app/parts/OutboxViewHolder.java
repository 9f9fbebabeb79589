/*
 * Looks up the six child views of an outbox row once, when the holder is created, so binding can
 * set text, colour, visibility and listeners without searching again. Each lookup is checked for
 * null, so a layout missing any of these ids fails at creation rather than at bind time.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;

import dz.compos.piecesdz.R;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class OutboxViewHolder extends RecyclerView.ViewHolder {
    public final View menuButton;
    public final View progressView;
    public final View retryButton;
    public final TextView statusView;
    public final TextView errorView;
    public final TextView titleView;

    public OutboxViewHolder(View view) {
        super(view);
        // The casts require the title, status and error ids to be TextViews; progress, menu and
        // retry can be any View.
        View title = view.findViewById(R.id.titleView);
        Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
        this.titleView = (TextView) title;
        View status = view.findViewById(R.id.statusView);
        Intrinsics.checkNotNullExpressionValue(status, "findViewById(...)");
        this.statusView = (TextView) status;
        View error = view.findViewById(R.id.errorView);
        Intrinsics.checkNotNullExpressionValue(error, "findViewById(...)");
        this.errorView = (TextView) error;
        View progress = view.findViewById(R.id.progressView);
        Intrinsics.checkNotNullExpressionValue(progress, "findViewById(...)");
        this.progressView = progress;
        View menu = view.findViewById(R.id.menuButton);
        Intrinsics.checkNotNullExpressionValue(menu, "findViewById(...)");
        this.menuButton = menu;
        View retry = view.findViewById(R.id.retryButton);
        Intrinsics.checkNotNullExpressionValue(retry, "findViewById(...)");
        this.retryButton = retry;
    }
}

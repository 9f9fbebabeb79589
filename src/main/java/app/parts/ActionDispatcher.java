/*
 * Packs several unrelated one-argument callbacks into one Function1. The constructor fixes a kind
 * number and a payload, and invoke switches on kind to decide how to cast both the payload and the
 * argument and what to do with them. Depending on the kind, it streams bytes into a caller's
 * OutputStream, forwards a scanner result, applies a picked date range, filters a list by name or
 * reacts to a biometric result. Kinds 0 to 7 each have their own branch, and any other kind
 * renders a collection element as text. Every throwable that escapes a branch is rethrown
 * unchanged, so checked I/O errors reach the caller without being wrapped.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.HomeActivity;
import dz.compos.piecesdz.PairActivity;
import dz.compos.piecesdz.SessionActivity;
import dz.compos.piecesdz.ShopLockActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import java.util.List;
import java.util.ListIterator;

import androidx.core.util.Pair;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import util.AppFlags;
import util.CloseableKt;
import util.Dates;

public final class ActionDispatcher implements Function1 {
    /**
     * Chooses the branch in invoke, so each kind must be paired with the payload type its branch
     * casts to; otherwise invoke fails with ClassCastException.
     */
    public final int kind;
    public final Object payload;

    public ActionDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object value) {
        try {
            switch (this.kind) {
                case 0: {
                    File file = (File) this.payload;
                    OutputStream out = (OutputStream) value;
                    Intrinsics.checkNotNullParameter(out, "out");
                    // Copies the payload file into the stream in chunks of up to 8192 bytes until
                    // read returns -1.
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int bytesRead = fis.read(buffer);
                        while (bytesRead >= 0) {
                            out.write(buffer, 0, bytesRead);
                            bytesRead = fis.read(buffer);
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(fis, e);
                        }
                    }
                    fis.close();
                    return Unit.INSTANCE;
                }

                case 1: {
                    byte[] copy = (byte[]) this.payload;
                    OutputStream out = (OutputStream) value;
                    Intrinsics.checkNotNullParameter(out, "out");
                    // The payload array must not be null, and the whole array is written in one
                    // call.
                    Intrinsics.checkNotNull(copy);
                    out.write(copy);
                    return Unit.INSTANCE;
                }

                case 2: {
                    CameraPanel state = (CameraPanel) this.payload;
                    String rawResult = (String) value;
                    Intrinsics.checkNotNullParameter(rawResult, "code");
                    // ready acts as a gate: while it is true, scan results are dropped.
                    // SessionDialogAction steps 5 and 6 set it back to false.
                    if (!state.ready) {
                        state.resultCallback.invoke(rawResult);
                    }
                    return Unit.INSTANCE;
                }

                case 3:
                    // Returns the view with the given id inside the payload view, or null if there
                    // is none; a view of another type fails the cast.
                    return (TextInputEditText) ((View) this.payload).findViewById((Integer) value);

                case 4: {
                    HomeActivity act = (HomeActivity) this.payload;
                    Pair dates = (Pair) value;
                                        Long from = (Long) dates.first;
                    // A missing start leaves everything unchanged. A missing end reuses the start,
                    // so start X with no end builds from=X&to=X before the reload.
                    if (from != null) {
                        long fromVal = from;
                        Long to = (Long) dates.second;
                        long toVal = to != null ? to.longValue() : fromVal;
                        String newDate = "from=" + Dates.formatIsoFromMillis(fromVal) + "&to=" + Dates.formatIsoFromMillis(toVal);
                        act.periodPreset = newDate;
                        act.defaultPeriodChipId = 2131296393;
                        act.loadPeriodData();
                    }
                    return Unit.INSTANCE;
                }

                case 5: {
                    PairActivity act2 = (PairActivity) this.payload;
                    String scanned = (String) value;
                    int flag = PairActivity.defaultFlag;
                    Intrinsics.checkNotNullParameter(scanned, "code");
                    act2.handleUri(scanned);
                    return Unit.INSTANCE;
                }

                case 6: {
                    List parts = (List) this.payload;
                    String query = (String) value;
                    int flag = SessionActivity.DEFAULT_FLAG;
                    Intrinsics.checkNotNullParameter(query, "q");
                    // Builds a new list in the payload's order. An empty query keeps every record;
                    // otherwise the name must contain the query ignoring case, so FILTER matches
                    // Oil filter.
                    ArrayList matches = new ArrayList<>();
                    ListIterator iterator = parts.listIterator(0);
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        SupplierRecord rec = (SupplierRecord) item;
                        if (query.length() == 0 || StringsKt.contains(rec.name, query, true)) {
                            matches.add(item);
                        }
                    }
                    return matches;
                }

                case 7: {
                    ShopLockActivity lock = (ShopLockActivity) this.payload;
                    BiometricResult res = (BiometricResult) value;
                    int flag = ShopLockActivity.defaultFlag;
                    Intrinsics.checkNotNullParameter(res, "result");
                    // The flag is cleared before any branch runs, so every outcome, including the
                    // throwing one, marks the prompt as closed.
                    lock.dialogShowing = false;
                    int ordinal = res.ordinal();
                    // Ordinal 0 unlocks the app and closes this screen; 1 and 4 share one message,
                    // 2 shows another, 3 reruns onResume, and any other ordinal throws
                    // NoWhenBranchMatchedException.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                TextView message = lock.message;
                                if (message == null) {
                                    // message is a late-initialised field, so reading it before it
                                    // is set throws instead of yielding null.
                                    Intrinsics.throwUninitializedPropertyAccessException("message");
                                    throw null;
                                }
                                message.setText(2131820589);
                                return Unit.INSTANCE;
                            }
                            if (ordinal == 3) {
                                lock.onResume();
                                return Unit.INSTANCE;
                            }
                            if (ordinal != 4) {
                                throw new NoWhenBranchMatchedException();
                            }
                        }
                        TextView message = lock.message;
                        if (message == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("message");
                            throw null;
                        }
                        message.setText(2131820587);
                    } else {
                        AppFlags.unlocked = true;
                        lock.finish();
                    }
                    return Unit.INSTANCE;
                }

                default:
                    // Renders one collection element as text, printing a placeholder when the
                    // element is the collection itself so the collection's string form does not
                    // recurse forever.
                    return value == (AbstractCollection) this.payload ? "(this Collection)" : String.valueOf(value);
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached; it only tells the
            // compiler that the branch ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

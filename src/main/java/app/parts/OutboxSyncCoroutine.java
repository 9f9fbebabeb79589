/*
 * Runs one pass on the shared PartsDatabase and returns a FlushResult. The result holds the count
 * of events sent, the count marked failed, a flag set when the network dropped, and a flag set on
 * a 401 or when no ApiClient could be built. PENDING outbox rows go first, each POSTed to a path
 * chosen by its kind. Then DONE rows past retention are deleted, and finally queued photo rows are
 * read into a list and uploaded one at a time. A network error or a 401 ends the pass early with
 * the counts so far; database updates already made are kept.
 */
package app.parts;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

import org.json.JSONObject;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import util.ApiClientFactory;
import util.CoroutineUtils;

/** Sends the pending outbox events to the server, drops old sent events, then uploads the queued part photos. */
public final class OutboxSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public OutboxSyncCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((OutboxSyncCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new OutboxSyncCoroutine(this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            CoroutineUtils.checkResult($result);
            PartsDatabase db = PartsDatabase.lock.getInstance(this.context);
            ApiClient client;
            try {
                // ServerException is thrown without being declared; this keeps the catch below legal
                if (false) {
                    throw (ServerException) null;
                }
                client = ApiClientFactory.create(this.context);
            } catch (ServerException e) {
                // Without a client nothing can be sent, so the pass reports zero counts with the
                // fourth flag set, the same flag a 401 sets.
                return new FlushResult(0, 0, false, true);
            }

            int flushed = 0;
            int errored = 0;
            // Only PENDING rows are fetched, so rows marked FAILED in an earlier pass are not
            // retried here. Rows untouched after a 409, or after a network stop or a 401, are
            // still PENDING and come back next pass.
            for (Object item : db.findOutboxByStatus(CollectionsKt.listOf("PENDING"))) {
                OutboxItem ev = (OutboxItem) item;
                String path;
                switch (ev.kind) {
                    case "PURCHASE":
                        path = "/api/v1/purchases";
                        break;
                    case "SALE":
                        path = "/api/v1/sales";
                        break;
                    case "INVENTORY":
                        path = "/api/v1/inventory";
                        break;
                    default:
                        // Rows of any other kind are skipped without changes and stay PENDING.
                        continue;
                }
                try {
                    if (false) {
                        throw (ServerException) null;
                    }
                    // A payload that is not valid JSON throws JSONException. That is not a
                    // ServerException, so it escapes through the outer catch and ends the whole
                    // pass.
                    JSONObject pl = new JSONObject(ev.payload);
                    // _photos is read before it is removed so savePhotos can pair it with the
                    // server's response; optJSONObject yields null when the key is absent.
                    JSONObject photoMap = pl.optJSONObject("_photos");
                    // both keys are stripped from the body before it is POSTed
                    pl.remove("_deltas");
                    pl.remove("_photos");
                    JSONObject resp = client.requestJson("POST", path, pl);
                    PhotoCache.savePhotos(this.context, db, photoMap, resp);
                    // On success the row becomes DONE, its error is cleared, the response text is
                    // stored and attempts goes up by one.
                    db.getWritableDatabase().execSQL("UPDATE outbox SET status=?, error=?, resultJson=COALESCE(?, resultJson), attempts = attempts + 1 WHERE id=?",
                            new Object[]{"DONE", null, resp.toString(), ev.id});
                    flushed++;
                } catch (ServerException se) {
                    String errStr = se.code;
                    // A network failure stops the pass at once with networkStopped set, leaving
                    // this and all later rows PENDING.
                    if (Intrinsics.areEqual(errStr, "network")) {
                        return new FlushResult(flushed, errored, true, false);
                    }
                    // 401 stops the pass with the auth flag, and this row stays PENDING.
                    if (se.status == 401) return new FlushResult(flushed, errored, false, true);
                    if (se.status == 409) {
                        // 409: the row is left as it is
                    } else {
                        // The stored error prefers the response body's text and falls back to the
                        // code when the body is null.
                        String detail = errStr;
                        if (se.body != null) {
                            String bodyText = se.body.toString();
                            if (bodyText != null) {
                                detail = bodyText;
                            }
                        }
                        // Passing null for resultJson keeps any earlier stored response, because
                        // COALESCE picks the existing column value.
                        db.getWritableDatabase().execSQL("UPDATE outbox SET status=?, error=?, resultJson=COALESCE(?, resultJson), attempts = attempts + 1 WHERE id=?",
                                new Object[]{"FAILED", detail, null, Long.valueOf(ev.id)});
                        // Runs only for events marked FAILED, never for DONE rows or 409s, and
                        // receives the whole event including its payload.
                        PhotoCache.applyStockDeltas(db, ev);
                        errored++;
                    }
                }
            }
            // Retention: drop DONE rows older than 30 days.
            db.getWritableDatabase().delete("outbox", "status='DONE' AND createdAt < ?", new String[]{String.valueOf(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000)});

            // All photo rows are read into memory and the cursor closed before any upload, so
            // deleting rows inside the upload loop never touches an open cursor.
            Cursor cursor = db.getReadableDatabase().rawQuery("SELECT id, partId, path FROM photos ORDER BY id", null);
            List photos;
            try {
                List builder = CollectionsKt.createListBuilder();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String partId = cursor.getString(1);
                    // A null partId or path throws NullPointerException here, which aborts the
                    // pass through the outer catch.
                    Intrinsics.checkNotNullExpressionValue(partId, "getString(...)");
                    String photoPath = cursor.getString(2);
                    Intrinsics.checkNotNullExpressionValue(photoPath, "getString(...)");
                    builder.add(new PendingPhoto(id, partId, photoPath));
                }
                photos = CollectionsKt.build(builder);
            } catch (Throwable e) {
                // On failure the cursor is closed with the error attached and the error rethrown.
                // On success it is closed on the line after this block.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(cursor, e);
                }
            }
            cursor.close();

            for (Object item : photos) {
                PendingPhoto pp = (PendingPhoto) item;
                String photoPath = pp.path;
                long photoId = pp.photoId;
                File file = new File(photoPath);
                // the file is gone: drop its row
                if (!file.isFile()) {
                    db.deletePhoto(photoId);
                    continue;
                }
                try {
                    if (false) {
                        throw (ServerException) null;
                    }
                    // Example: partId P7 gives /api/v1/parts/P7/image?ifEmpty=1.
                    String file1 = "/api/v1/parts/" + pp.partId + "/image?ifEmpty=1";
                    Intrinsics.checkNotNullParameter(file1, "path");
                    // The body is sent as image/jpeg with its length read from the file before the
                    // upload starts.
                    client.sendRequest("POST", file1, "image/jpeg", file.length(), new ActionDispatcher(0, file));
                    // The row is deleted before the file, so a later failure while cleaning up the
                    // file cannot lead to a second upload of this photo.
                    db.deletePhoto(photoId);
                    // only a copy staged in the app's part-photos folder is deleted
                    if (photoPath.length() != 0) {
                        File staged = new File(photoPath);
                        File parentFile = staged.getParentFile();
                        // Both sides are canonical paths, so a file matches only when its direct
                        // parent resolves to the part-photos folder. Files in subfolders or
                        // anywhere else are kept.
                        String parentPath = parentFile != null ? parentFile.getCanonicalPath() : null;
                        File partPhotosDir = new File(this.context.getFilesDir(), "part-photos");
                        partPhotosDir.mkdirs();
                        if (Intrinsics.areEqual(parentPath, partPhotosDir.getCanonicalPath())) {
                            staged.delete();
                        }
                    }
                } catch (ServerException pe) {
                    if (Intrinsics.areEqual(pe.code, "network")) return new FlushResult(flushed, errored, true, false);
                    if (pe.status == 401) return new FlushResult(flushed, errored, false, true);
                    // Breaking ends only the photo loop; the final FlushResult is still returned
                    // with the outbox counts.
                    if (pe.status == 429 || pe.status >= 500) break; // quota / server trouble: keep the row, stop the pass
                    // Any other HTTP error drops the photo row and its staged copy, so a rejected
                    // upload is not tried again.
                    db.deletePhoto(photoId);
                    if (photoPath.length() != 0) {
                        File staged = new File(photoPath);
                        File parentFile = staged.getParentFile();
                        String parentPath = parentFile != null ? parentFile.getCanonicalPath() : null;
                        File partPhotosDir = new File(this.context.getFilesDir(), "part-photos");
                        partPhotosDir.mkdirs();
                        if (Intrinsics.areEqual(parentPath, partPhotosDir.getCanonicalPath())) {
                            staged.delete();
                        }
                    }
                }
            }
            // Photo uploads never change either count; only outbox events are counted.
            return new FlushResult(flushed, errored, false, false);
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves invokeSuspend unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is and no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }
}

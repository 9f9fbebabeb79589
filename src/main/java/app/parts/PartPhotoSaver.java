/*
 * Coroutine body that turns a photo URI into a JPEG file in the app's private storage. invoke
 * builds a fresh copy through create and runs it. invokeSuspend then decodes the bitmap, writes it
 * under a random name and returns the file, or null when decoding or writing fails.
 */
package app.parts;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import dz.compos.piecesdz.SessionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import util.BitmapLoader;
import util.CloseableKt;
import util.CoroutineUtils;

/** Save a captured part photo to private storage (oriented + downscaled) and
 *  return its File, or null when it can't be decoded or written. */
public final class PartPhotoSaver extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super File>, Object> {
public final SessionActivity $activity;
public final Uri $uri;
public PartPhotoSaver(SessionActivity sessionActivity, Uri uri, Continuation continuation) {
    super(2, continuation);
    this.$activity = sessionActivity;
    this.$uri = uri;
}

@Override
public final Object invoke(CoroutineScope coroutineScope, Continuation<? super File> continuation) {
    return ((PartPhotoSaver)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
}

@Override
public final Continuation create(Object o, Continuation continuation) {
    return new PartPhotoSaver($activity, $uri, continuation);
}

@Override
public final Object invokeSuspend(Object $result) {
    CoroutineUtils.throwOnFailure($result);
    Bitmap bmp = null;
    try {
        // An exception while decoding is swallowed and treated like a null bitmap, so decoding
        // problems reach the caller as a null result.
        bmp = BitmapLoader.loadOrientedBitmap($activity, $uri, 1600, true);
    } catch (Exception unused) {
    }
    if (bmp == null) return null;
    File dir = new File($activity.getFilesDir(), "part-photos");
    dir.mkdirs();
    // A random UUID name gives each saved photo its own file, so it never replaces an earlier one.
    File out = new File(dir, UUID.randomUUID() + ".jpg");
    try {
        FileOutputStream fos = new FileOutputStream(out);
        Throwable failure = null;
        try {
            // JPEG at quality 85; closeFinally closes the stream whether or not compress throws.
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, fos);
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(fos, failure);
        }
    } catch (Exception e) {
        // a half-written file is not kept
        out.delete();
        return null;
    } finally {
        // The bitmap is recycled on both the success and the failure path, after compress has
        // finished with it.
        bmp.recycle();
    }
    return out;
}
}

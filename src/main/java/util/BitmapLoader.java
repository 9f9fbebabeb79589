/*
 * Decodes an image from a content Uri at a reduced size and turns it upright according to its EXIF
 * orientation tag. The Uri is opened up to three times. The first pass reads only the dimensions,
 * the second decodes with a power-of-two sample size, and the third reads the orientation tag.
 * When upscale is set, the sampled bitmap is then scaled down so that its longest side equals
 * minSize. Any bitmap replaced by a new scaled or rotated copy is recycled, leaving the caller
 * with only the returned one.
 */
package util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import dz.compos.piecesdz.SessionActivity;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class BitmapLoader {

    /**
     * Returns null when the Uri gives no stream, the bounds can't be read, or the full decode
     * fails. A failed EXIF read is not an error: the image is then treated as already upright.
     */
    public static Bitmap loadOrientedBitmap(SessionActivity context, Uri uri, int minSize, boolean upscale) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight, without
        // allocating pixel memory.
        bounds.inJustDecodeBounds = true;
        InputStream input = resolver.openInputStream(uri);
        if (input != null) {
            try {
                BitmapFactory.decodeStream(input, null, bounds);
            } catch (Throwable th) {
                CloseableKt.closeFinally(input, th);
                throw th;
            }
            input.close();
        }
        // An undecodable stream leaves the sizes at zero or below, so no full decode is tried.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int largest = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // With upscale, picks the largest sample that keeps the decoded longest side at least
        // minSize. For largest 4000 and minSize 1000: 2000 and then 1000 pass, 500 fails, so
        // sample is 4.
        if (upscale) {
            while (largest / (sample * 2) >= minSize) {
                sample *= 2;
            }
        } else {
            // Otherwise the sample doubles until the decoded side is at most minSize. For 3000 and
            // 1000: 3000 and 1500 exceed it, so sample ends at 4 and gives 750.
            while (largest / sample > minSize) {
                sample *= 2;
            }
        }
        InputStream input2 = resolver.openInputStream(uri);
        if (input2 != null) {
            Bitmap rawBitmap;
            try {
                BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
                // The sample is always a power of two, which BitmapFactory uses without rounding.
                decodeOpts.inSampleSize = sample;
                rawBitmap = BitmapFactory.decodeStream(input2, null, decodeOpts);
            } catch (Throwable th) {
                CloseableKt.closeFinally(input2, th);
                throw th;
            }
            input2.close();
            if (rawBitmap != null) {
                Bitmap sampledBitmap = rawBitmap;
                // Example: 3000 with minSize 1000 samples by 2 to 1500, so the factor is 0.667 and
                // the side becomes 1000. Math.max(1, ...) keeps a very thin image from getting a
                // zero dimension.
                if (upscale && Math.max(sampledBitmap.getWidth(), sampledBitmap.getHeight()) > minSize) {
                    float scaleFactor = (float) minSize / Math.max(sampledBitmap.getWidth(), sampledBitmap.getHeight());
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(sampledBitmap, Math.max(1, (int) (sampledBitmap.getWidth() * scaleFactor)), Math.max(1, (int) (sampledBitmap.getHeight() * scaleFactor)), true);
                    Intrinsics.checkNotNullExpressionValue(scaledBitmap, "createScaledBitmap(...)");
                    Bitmap scaled = scaledBitmap;
                    // createScaledBitmap can return the same instance when the size is unchanged;
                    // recycling it then would destroy the result.
                    if (scaled != sampledBitmap) {
                        sampledBitmap.recycle();
                        sampledBitmap = scaled;
                    } else {
                        sampledBitmap = scaled;
                    }
                }
                Object orientationResult;
                try {
                    InputStream input3 = resolver.openInputStream(uri);
                    if (input3 == null) {
                        orientationResult = null;
                    } else {
                        try {
                            // Tag value 1 (normal) is the default when the tag is absent.
                            orientationResult = new ExifInterface(input3).getAttributeInt("Orientation", 1);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(input3, th);
                            throw th;
                        }
                        input3.close();
                    }
                } catch (Throwable th) {
                    orientationResult = ResultKt.createFailure(th);
                }
                // Any exception while opening or parsing the EXIF data is captured as a Failure
                // and ends up as orientation 1.
                Integer exifOrientation = (Integer) (orientationResult instanceof Failure ? null : orientationResult);
                int degrees = exifOrientation != null ? exifOrientation.intValue() : 1;
                // EXIF orientations 3, 6 and 8 stand for rotations of 180, 90 and 270 degrees.
                if (degrees != 3 && degrees != 6 && degrees != 8) {
                    return sampledBitmap;
                }
                // Maps 3 to 180, 6 to 90 and the remaining case, 8, to 270 degrees.
                float angle = degrees != 3 ? degrees != 6 ? 270.0f : 90.0f : 180.0f;
                int srcWidth = sampledBitmap.getWidth();
                int srcHeight = sampledBitmap.getHeight();
                Matrix rotMatrix = new Matrix();
                rotMatrix.postRotate(angle);
                // The matrix rotates the whole bitmap with filtering; for 90 and 270 degrees the
                // width and height swap.
                Bitmap rotatedBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, srcWidth, srcHeight, rotMatrix, true);
                Intrinsics.checkNotNullExpressionValue(rotatedBitmap, "createBitmap(...)");
                Bitmap rotated = rotatedBitmap;
                // The source is recycled only when a separate rotated copy was made.
                if (rotated != sampledBitmap) {
                    sampledBitmap.recycle();
                    return rotated;
                }
                return rotated;
            }
            return null;
        }
        return null;
    }
}

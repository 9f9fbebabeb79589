/*
 * Implements ten callback interfaces in one class, and each callback works by casting target to
 * the type it serves. onImageAvailable, onActivityResult, analyze and attachCompleter switch on
 * kind to pick both the target type and the action, and their default branch takes every kind not
 * listed. The other methods ignore kind and assume a single target type. A kind paired with a
 * target of another type fails with ClassCastException at the cast. Several methods only forward,
 * such as relaying observed values or returning the camera core's initialisation future.
 */
package futures;

import android.content.ClipData;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.t_2;
import androidx.lifecycle.Observer;

import app.ralrivo.PartEvent;
import app.parts.ActionClickListener;
import app.parts.BarcodeScanner;
import app.parts.CameraPanel;

import camera2.CaptureSessionController;
import camera2.StateRelay;
import camera2.ZeroShutterLagControl;

import camerax.CameraCore;
import camerax.CameraImage;
import camerax.ImageCaptureFailure;
import camerax.ImageQueue;
import camerax.TransformInfo;
import camerax.TransformationListener;

import capture.RepeatingRequestWaiter;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.MultiFormatReader;

import compat.ContentBuilder;
import compat.ContentBuilderCompat;

import dz.compos.piecesdz.PairActivity;
import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;
import dz.compos.piecesdz.SettingsActivity;

import executors.DirectExecutor;

import functions.ValueMapper;

import geometry.TransformUtil;

import ime.CommittedContent;

import imagereader.ImageAvailableListener;
import imagereader.ImageSource;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import preview.TextureViewHolder;

import support.ContextValidator;
import support.ThreadCheck;

import surfaces.ClientRecord;
import surfaces.Maps;
import surfaces.OutputSpec;
import surfaces.SettableResult;
import surfaces.SwitchingRunnable;

import util.Logger;
import util.LuminanceData;

/**
 * Callback for many interfaces; {@code kind} selects the behaviour and {@code target} is the
 * object it acts on.
 */
public final class SwitchingCallback implements CallbackToFutureAdapter.Resolver, TransformationListener, ActivityResultCallback, Toolbar.OnMenuItemClickListener, ChipGroup.OnCheckedStateChangeListener, ValueMapper, AsyncFunction, Observer, ImageAvailableListener, ImageAnalysis.Analyzer {
    /**
     * onImageAvailable uses 17 and 21, onActivityResult uses 5, analyze uses 7, and
     * attachCompleter uses 0, 1, 2, 4 and 13; any other value takes each method's default branch.
     */
    public final int kind;
    /**
     * Cast only when a callback runs, so a mismatch between kind and target shows up on the first
     * callback, not at construction.
     */
    public final Object target;

    public SwitchingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onImageAvailable(ImageSource image) {
        switch (kind) {
            case 17: {
                // getClass on the cast target throws NullPointerException for a null target before
                // any image is acquired.
                ZeroShutterLagControl _this = (ZeroShutterLagControl) target;
                _this.getClass();
                try {
                    // acquireLatestImage returns null when no image is ready, and then nothing is
                    // queued; an IllegalStateException is logged, not thrown.
                    CameraImage image2 = image.acquireLatestImage();
                    if (image2 != null) {
                        _this.imageBuffer.enqueue(image2);
                    }
                } catch (IllegalStateException e) {
                    Logger.error("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
                }
                break;
            }case 21: {
                ImageQueue _this = (ImageQueue) target;
                // pendingCount is raised under the queue's lock before handleImage is called, so
                // the count already includes this image while it is handled.
                synchronized (_this.lock) {
                    _this.pendingCount++;
                }
                _this.handleImage(image);
                break;
            }default:
                PartEvent _this = (PartEvent) target;
                _this.getClass();
                try {
                    // The default branch does not expect images: one acquired by mistake is logged
                    // and closed at once. A null result or an IllegalStateException builds a
                    // failure object, with the exception as cause when there is one.
                    CameraImage image2 = image.acquireLatestImage();
                    if (image2 != null) {
                        ThreadCheck.verify();
                        Logger.warn("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + image2);
                        image2.close();
                    } else {
                        ImageCaptureFailure capAcquired = new ImageCaptureFailure("Failed to acquire latest image", null);
                        ThreadCheck.verify();
                    }
                    break;
                } catch (IllegalStateException e) {
                    ImageCaptureFailure capAcquired = new ImageCaptureFailure("Failed to acquire latest image", e);
                    ThreadCheck.verify();
                }
        }
    }

    @Override
    public Object map(Object param1) {
        Context _this = (Context) target;
        CameraCore arg1 = (CameraCore) param1;
        androidx.camera.lifecycle.c_2 c2 = androidx.camera.lifecycle.c_2.e;
        // The same instance is written and returned on every call, so each call replaces the core
        // stored by the previous one; the context is checked only after the write.
        c2.d = arg1;
        ContextValidator.check(_this);
        return c2;
    }

    @Override
    public void onActivityResult(Object value) {
        switch (kind) {
            case 5: {
                CameraPanel _this = (CameraPanel) target;

                // value is unboxed from Boolean, so a null result throws here. True updates the
                // camera, and false makes the placeholder visible (0 is View.VISIBLE).
                if ((Boolean) value) {
                    _this.updateCamera();
                } else {
                    _this.placeholderView.setVisibility(0);
                }

                break;
            }
            default:Object it = value;
                PairActivity _this = (PairActivity) target;

                Boolean usable = (Boolean) it;
                int defaultFlag = PairActivity.defaultFlag;

                // A false result shows the string as a status with the true flag instead of
                // starting the scanner.
                if (usable) {
                    _this.startScanner();
                } else {
                    String text = _this.getString(2131820610);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                    _this.showStatus(text, true);
                }

        }
    }

    @Override
    public void onCheckedChanged(ChipGroup chips, List checkedIds) {
        SettingsActivity _this = (SettingsActivity) target;

        int defaultFlag = SettingsActivity.defaultFlag;

        // Only the first checked id is read, and an empty list gives null. Example: [chipDelivery]
        // stores DELIVERY, while an empty list or any other id stores INVOICE.
        Integer integer = (Integer) (checkedIds.isEmpty() ? null : checkedIds.get(0));
        String kind= integer == null || integer != R.id.chipDelivery ? "INVOICE" : "DELIVERY";

        // Mode 0 is MODE_PRIVATE, and apply writes to disk asynchronously without reporting
        // failure.
        _this.getSharedPreferences("piecesdz", 0)
                .edit().putString("saleKind", kind).apply();
    }

    @Override
    public void onTransformationUpdate(TransformInfo info) {
        // target must be a Map from OutputSpec keys to ClientRecord values; each record gets the
        // update's rotation relative to its own output.
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) target).entrySet()) {
            int degrees = info.rotationDegrees - ((OutputSpec) entry.getKey()).rotationDegrees;
            if (((OutputSpec) entry.getKey()).mirrored) {
                // A mirrored output turns the other way, so the difference is negated before it is
                // normalised.
                degrees = -degrees;
            }
            ClientRecord _this = (ClientRecord) entry.getValue();
            RectF rectF = TransformUtil.normalizedRect;
            // Brings any sign into 0..359. Example: info at 0 and spec at 90 give -90, and (-90 %
            // 360 + 360) % 360 is 270; if the output is mirrored, -90 becomes 90 and stays 90.
            _this.setRotation((degrees % 360 + 360) % 360, -1);
        }
    }

    @Override
    public void analyze(ImageProxy image) {

        // Any kind other than 7 forwards the frame to the SwitchingCallback held in target, which
        // then applies its own kind.
        switch (kind) {
            default: {
                ((SwitchingCallback) target).analyze(image);
                return;
            }case 7: {
            BarcodeScanner _this = (BarcodeScanner) target;
            MultiFormatReader reader = _this.reader;
            try {
                // Only the first plane is read, which in YUV frames holds luminance, so colour
                // data is never used.
                ImageProxy.PlaneProxy plane = image.getPlanes()[0];
                ByteBuffer buf = plane.getBuffer();
                Intrinsics.checkNotNullExpressionValue(buf, "getBuffer(...)");
                // The bytes are copied out because the frame is closed in finally; get also moves
                // the buffer's position to its limit.
                byte[] bytes = new byte[buf.remaining()];
                buf.get(bytes);
                // Row stride is passed along with width because rows may carry padding past the
                // image width.
                String  num = _this.decodeBarcode(LuminanceData.fromPlane(
                        bytes, plane.getRowStride(),
                        image.getWidth(), image.getHeight(), image.getImageInfo().getRotationDegrees()
                ));
                if (num != null) {
                    long now = System.currentTimeMillis();
                    // Debounce: same barcode within last 1.5 s → skip
                    if (!num.equals(_this.lastValue) || now - _this.lastTime >= 1500L) {
                        _this.lastValue = num;
                        _this.lastTime = now;
                        // View.post runs the result handler on the UI thread instead of the
                        // analysis thread.
                        _this.previewView.post(new SwitchingRunnable(_this, 5, num));
                    }
                }
            } catch (Exception ignored) {}
            finally {
                reader.reset();
                image.close();
            }

        }}
    }


    /**
     * Returns true only when the view consumes all of the content, because performReceiveContent
     * returns the part not consumed, or null.
     */
    public boolean commitContent(t_2 inputContentInfo, int flags, Bundle opts) {
        AppCompatEditText _this = (AppCompatEditText) target;

        int version = Build.VERSION.SDK_INT;

        // On API 25 and above, with bit 1 of flags set, permission is requested first, and a
        // failed request rejects the commit by returning false.
        if (version >= 25 && (flags & 1) != 0) {
            try {
                ((CommittedContent) inputContentInfo.L).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }

            Parcelable parcelable = (Parcelable) ((CommittedContent) inputContentInfo.L).unwrap();

            // The caller's bundle is copied, never changed, before the content info is added to
            // it.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }

            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }

        CommittedContent info2 = (CommittedContent) inputContentInfo.L;
        ClipData clip = new ClipData(info2.getDescription(), new ClipData.Item(info2.getContentUri()));

        ContentBuilder builder;

        // API 31 and above use one builder type, and older versions fill ContentBuilderCompat's
        // fields directly; both get the same clip and source value.
        if (version >= 31) {
            builder = new t_2(clip, 2);
        } else {
            builder = new ContentBuilderCompat();
            ((ContentBuilderCompat) builder).clip = clip;
            ((ContentBuilderCompat) builder).source = 2;
        }

        builder.setLinkUri(info2.getLinkUri());
        builder.setExtras(opts);

        return ViewCompat.performReceiveContent(_this, builder.build()) == null;
    }
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer observer) {
        // Each branch keeps or uses the completer and returns a label, which
        // CallbackToFutureAdapter uses to describe the future in its toString.
        switch (kind) {
            case 0: {
                ListenableFuture future = (ListenableFuture) target;
                FuturePropagation.propagate(false, future, observer, DirectExecutor.instance());
                return "nonCancellationPropagating[" + future + "]";
            }
            case 1: {
                SettableResult _this = (SettableResult) target;
                // Cases 1, 2 and 4 only store the completer on the target, so the future stays
                // pending until the target completes it.
                _this.completer = observer;
                return "SettableFuture hashCode: " + _this.hashCode();
            }
            case 2: {
                Maps _this = (Maps) target;
                _this.closeCompleter = observer;
                return "SurfaceOutputImpl close future complete";
            } case 4: {
                TextureViewHolder _this = (TextureViewHolder) target;
                _this.frameCompleter.set(observer);
                return "textureViewImpl_waitForNextFrame";
            }case 13: {
                CaptureSessionController _this = (CaptureSessionController) target;
                // The completer goes to a task on the controller's executor, so it is used on that
                // executor's thread rather than the caller's.
                _this.executor.execute(new SwitchingRunnable(_this, 9, observer));
                return "updateSessionConfigAsync";
            }default:
                RepeatingRequestWaiter _this = (RepeatingRequestWaiter) target;
                // Every kind not listed above, such as 3, lands here and needs a
                // RepeatingRequestWaiter target.
                _this.startCompleter = observer;
                return "WaitForRepeatingRequestStart[" + _this + "]";
        }
    }

    /**
     * Ignores kind: every observed value is passed on to the StateRelay in target.
     */
    @Override
    public void onChanged(Object param1) {
        ((StateRelay) target).relay(param1);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        SessionActivity _this = (SessionActivity) target;

        int defaultFlag = SessionActivity.DEFAULT_FLAG;

        // Every path returns true, so menu ids not listed are also reported as handled.
        switch (menuItem.getItemId()) {
            case R.id.action_toggle_camera: {
                CameraPanel camera = _this.cameraScanner;
                if (camera == null) {
                    // Throws when the camera panel was never set; the throw null that follows is
                    // not reached.
                    Intrinsics.throwUninitializedPropertyAccessException("camera");
                    throw null;
                }

                // canUpdate is flipped. If it was on, the hint is hidden (8 is View.GONE) and the
                // use case is released and cleared; if it was off, the hint is shown and the
                // camera is updated.
                boolean wasActive = camera.canUpdate;
                camera.canUpdate = !wasActive;
                camera.hintView.setVisibility(wasActive ? 8 : 0);

                if (!wasActive) {
                    camera.updateCamera();
                } else {
                    BarcodeScanner barcodeScanner = camera.cameraUseCase;
                    if (barcodeScanner != null) {
                        barcodeScanner.release();
                    }
                    camera.cameraUseCase = null;
                }

                // The field is read again so the title reflects the state after the toggle.
                CameraPanel updatedCamera = _this.cameraScanner;
                if (updatedCamera == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("camera");
                    throw null;
                }

                boolean cameraActive = updatedCamera.canUpdate;
                menuItem.setTitle(cameraActive ? 2131820609 : 2131820611);

                return true;
            }

            case R.id.actionBlindCount: {
                // The checked state is toggled by hand and then read back, so the saved flag
                // always matches the menu item.
                menuItem.setChecked(!menuItem.isChecked());

                boolean flag = menuItem.isChecked();

                _this.getSharedPreferences("piecesdz", 0).edit()
                        .putBoolean("blindCount", flag)
                        .apply();

                // Only the blind-count setting refreshes the UI; the count-base setting below is
                // saved without a refresh.
                _this.refreshUi();
                return true;
            }

            case R.id.actionCountBase: {
                menuItem.setChecked(!menuItem.isChecked());

                boolean flag = menuItem.isChecked();

                _this.getSharedPreferences("piecesdz", 0).edit()
                        .putBoolean("countPlusOne", flag)
                        .apply();

                return true;
            }

            case R.id.action_clear: {
                // With no lines nothing happens; otherwise a confirmation dialog is shown, and
                // clearing is left to the listener on its positive button.
                if (!_this.lines.isEmpty()) {
                    MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(_this);
                    dialog.setMessage(2131820616);
                    dialog.setPositiveButton(2131821075, new ActionClickListener(3, _this));
                    dialog.setNegativeButton(2131820891, null);
                    dialog.show();
                }
            }
        }

        return true;
    }

    @Override
    public ListenableFuture apply(Object obj) {
        CameraCore _this = (CameraCore) target;

        // The input is only cast to Void and is otherwise ignored; each call returns the core's
        // current initFuture.
        Void anonymous = (Void)obj;

        return _this.initFuture;
    }
}

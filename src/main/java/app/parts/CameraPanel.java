/*
 * Builds a camera panel from a parent view: the constructor finds the hint, preview and
 * placeholder views, registers a camera-permission request whose result goes to a
 * SwitchingCallback, and attaches CameraControlListener to two buttons. updateCamera is the entry
 * point for starting or restarting the camera. With permission it releases any earlier
 * BarcodeScanner, starts a new one on the preview and applies the stored torch state. Without
 * permission it shows the placeholder and launches the request. canUpdate gates the whole method,
 * and flashOn carries the torch state from one scanner to the next.
 */
package app.parts;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.view.PreviewView;

import com.google.android.material.button.MaterialButton;

import androidx.core.content.ContextCompat;

import futures.SwitchingCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Camera preview panel: shows the live preview once the camera permission is granted, otherwise
 * shows the placeholder and asks for the permission.
 */
public final class CameraPanel {
   public final LockAwareActivity host;
   public final View hintView;
   public final PreviewView previewView;
   public final View placeholderView;
   public final ActivityResultLauncher permissionLauncher;
   public final Function1 resultCallback;
   public boolean ready;
   /**
    * Current scanner, replaced on each call to updateCamera that has permission, after the
    * previous one is released.
    */
   public BarcodeScanner cameraUseCase;
   /**
    * Torch state that is re-applied to every scanner started by updateCamera.
    */
   public boolean flashOn;
   /**
    * When false, updateCamera does nothing at all; it starts as true.
    */
   public boolean canUpdate;

   public CameraPanel(LockAwareActivity host, View panelView, Function1 callback) {
      super();
      this.host = host;
      this.resultCallback = callback;
      View child = panelView.findViewById(2131296372);
      Intrinsics.checkNotNullExpressionValue(child, "findViewById(...)");
      this.hintView = child;
      child = panelView.findViewById(2131296718);
      Intrinsics.checkNotNullExpressionValue(child, "findViewById(...)");
      this.previewView = (PreviewView)child;
      child = panelView.findViewById(2131296373);
      Intrinsics.checkNotNullExpressionValue(child, "findViewById(...)");
      this.placeholderView = child;
      this.canUpdate = true;
      ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
      SwitchingCallback resultHandler = new SwitchingCallback(5, this);
      // Registers the permission request the same way registerForActivityResult does.
      this.permissionLauncher = this.host.registerForActivityResult(contract, resultHandler);
      View button = panelView.findViewById(2131296333);
      ((MaterialButton)button).setOnClickListener(new CameraControlListener(this, 0));
      button = panelView.findViewById(2131296876);
      button.setOnClickListener(new CameraControlListener(this, 1));
   }

   public final void updateCamera() {
      if (this.canUpdate) {
         boolean hasPermission = ContextCompat.checkSelfPermission(this.host, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
         if (hasPermission) {
            // The placeholder is set to GONE because the live preview takes its place.
            this.placeholderView.setVisibility(8);
            // The previous scanner is released before the new one is created, so a repeated call
            // does not leave the old one running.
            BarcodeScanner prev = this.cameraUseCase;
            if (prev != null) {
               prev.release();
            }

            BarcodeScanner useCase = new BarcodeScanner(this.host, this.previewView, new ActionDispatcher(2, this));
            useCase.startCamera(this.host);
            // The torch is set only if the new scanner already exposes a camera and control right
            // after startCamera; if imageSource is still null, flashOn is not applied on this
            // call.
            boolean flash = this.flashOn;
            Camera camera = useCase.imageSource;
            if (camera != null) {
               CameraControl control = camera.getCameraControl();
               if (control != null) {
                  control.enableTorch(flash);
               }
            }

            this.cameraUseCase = useCase;
         } else {
            // The placeholder becomes VISIBLE while permission is requested; the answer arrives
            // through the SwitchingCallback registered in the constructor.
            this.placeholderView.setVisibility(0);
            String reqPermission = "android.permission.CAMERA";
            this.permissionLauncher.launch(reqPermission);
         }
      }
   }
}

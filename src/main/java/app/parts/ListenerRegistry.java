/*
 * A back-press callback that starts enabled only when shared is true, which is the case for the
 * activity constructor but not the FragmentManager one. In mode 1 it sends the owning activity's
 * task to the background, and in any other mode a back press does nothing here. The listeners list
 * is created empty and is not otherwise used in this class.
 */
package app.parts;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class ListenerRegistry extends OnBackPressedCallback {
   public Function0 callback;
   public int mode;
   public Object owner;
   public boolean shared;
   public final CopyOnWriteArrayList listeners;

   public ListenerRegistry(boolean shared) {
      // The value passed to the superclass decides whether the callback starts enabled.
      super(shared);
      this.shared = shared;
      this.listeners = new CopyOnWriteArrayList();
   }

   public ListenerRegistry(LockAwareActivity activity, int mode) {
      this(true);
      this.mode = mode;
      this.owner = activity;
   }

   public ListenerRegistry(FragmentManager fragment) {
      this(false);
      // Mode 2 never matches the check in handleOnBackPressed, so this registry ignores back
      // presses.
      this.mode = 2;
      this.owner = fragment;
   }

   @Override
   public void handleOnBackPressed() {
      if (this.mode == 1) {
         // Back on the lock screen only sends the app to the background; finishing would skip the lock.
         ((Activity) this.owner).moveTaskToBack(true);
      }
   }
}

package app.parts;

import androidx.fragment.app.G_2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
   public i3.f callback;
   public int mode;
   public Object owner;
   public boolean shared;
   public final CopyOnWriteArrayList listeners;

   /**
    * Every constructor ends up here, so the listener list always exists and can be iterated while
    * it changes.
    */
   public ListenerRegistry(boolean shared) {
      super();
      this.shared = shared;
      this.listeners = new CopyOnWriteArrayList();
   }

   /**
    * The activity form is always shared and keeps the given mode.
    */
   public ListenerRegistry(LockAwareActivity activity, int mode) {
      this(true);
      this.mode = mode;
      this.owner = activity;
   }

   /**
    * The fragment form is never shared and always uses mode 2.
    */
   public ListenerRegistry(G_2 fragment) {
      this(false);
      this.mode = 2;
      this.owner = fragment;
   }
}

package dz.compos.piecesdz;

import app.parts.ForegroundTracker;

import android.app.Application;

import i3.k_2;

import common.LockRouter;

public final class ShopApp extends Application {
    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        // Must be set at startup, before any activity that may route to the lock screen is
        // created.
        LockRouter.lockActivity = ShopLockActivity.class;
        k_2 bucketTotal = new k_2();
        registerActivityLifecycleCallbacks(new ForegroundTracker(bucketTotal));
    }
}

/*
 * At startup, stores ShopLockActivity's class in ClassCache and registers a ForegroundTracker for
 * every activity's lifecycle events, giving it a new zeroed int counter.
 */
package dz.compos.piecesdz;

import app.parts.ForegroundTracker;

import android.app.Application;

import kotlin.jvm.internal.Ref;

import util.ClassCache;

public final class ShopApp extends Application {
    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        ClassCache.cachedClass = ShopLockActivity.class;
        Ref.IntRef bucketTotal = new Ref.IntRef();
        registerActivityLifecycleCallbacks(new ForegroundTracker(bucketTotal));
    }
}

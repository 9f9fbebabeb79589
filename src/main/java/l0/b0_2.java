package l0;

import android.view.View;

import app.ralrivo.v_2;

/**
 * Stands for AndroidX core's private WindowInsetsAnimationCompat.Impl21: h() tells the view's insets
 * animation callback that the animation starts. The merged v_2 is no real animation, so no callback
 * is reached here.
 */
public final class b0_2 {
    private b0_2() {
    }

    public static void h(View view, v_2 animation) {
    }
}

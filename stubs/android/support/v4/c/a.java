// Stand-in for the support library's view animator under its shrunk name; hands on to View.animate().
package android.support.v4.c;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public final class a {
    private final ViewPropertyAnimator animator;

    private a(View view) {
        animator = view.animate();
    }

    public static a a(View view) {
        return new a(view);
    }

    /** Alpha. */
    public a a(float value) {
        animator.alpha(value);
        return this;
    }

    /** Moves the view vertically by value. */
    public a b(float value) {
        animator.translationYBy(value);
        return this;
    }

    /** Scale Y. */
    public a c(float value) {
        animator.scaleY(value);
        return this;
    }

    /** Scale X. */
    public a d(float value) {
        animator.scaleX(value);
        return this;
    }

    /** Duration. */
    public a a(long value) {
        animator.setDuration(value);
        return this;
    }

    /** Start delay. */
    public a b(long value) {
        animator.setStartDelay(value);
        return this;
    }

    public a a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    /** Starts the animation. */
    public void a() {
        animator.start();
    }
}

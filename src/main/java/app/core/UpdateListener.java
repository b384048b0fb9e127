package app.core;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.internal.ExpandCollapseAnimationHelper;

/**
 * Shared animator listener. kind chooses the target: 0 drives the expand/collapse helper with a
 * Rect, and any other value drives a view listener.
 */
public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final Object first;
    public final Object second;

    public UpdateListener(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        byte b = this.kind;
        // second and first swap roles per branch: Rect or View, and helper or listener.
        Object obj = this.second;
        Object obj2 = this.first;
        switch (b) {
            case 0:
                // The helper applies the animated rect to its expanded view, which it keeps private
                // with no getter, so this step cannot be done from outside the library.
                throw new UnsupportedOperationException("ExpandCollapseAnimationHelper keeps its expanded view private");
            default:
                ((ViewPropertyAnimatorUpdateListener) obj2).onAnimationUpdate((View) obj);
                return;
        }
    }
}

// Stand-in for the PushDownAnim library (not served by any registry): click listener plus a press-scale animation.
package com.thekhaeng.pushdownanim;

import android.animation.TimeInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PushDownAnim {

    public static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR =
            new AccelerateDecelerateInterpolator();

    private final View[] views;
    private float shrinkDp = 10f;
    private long durationPush = 50L;
    private long durationRelease = 125L;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR;
    private TimeInterpolator interpolatorRelease = DEFAULT_INTERPOLATOR;

    private PushDownAnim(View[] views) {
        this.views = views;
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    float scale = pushedScale(v);
                    v.animate().scaleX(scale).scaleY(scale)
                            .setDuration(durationPush).setInterpolator(interpolatorPush);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f)
                            .setDuration(durationRelease).setInterpolator(interpolatorRelease);
                }
                // Not consumed, so the click still happens.
                return false;
            }
        };
        for (View view : views) {
            view.setOnTouchListener(touchListener);
        }
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        return new PushDownAnim(views);
    }

    // Mode 1: the view's width shrinks by this many dp while pressed.
    public PushDownAnim setScale(int mode, float scale) {
        // The mode argument is ignored, so the value is always read as dp; the PushDownAnim
        // library also offers a mode that takes a scale factor.
        this.shrinkDp = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        this.durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        this.durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) {
        this.interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) {
        this.interpolatorRelease = interpolator;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    private float pushedScale(View v) {
        float shrinkPx = shrinkDp * v.getResources().getDisplayMetrics().density;
        if (v.getWidth() <= shrinkPx) {
            return 0.95f;
        }
        return 1f - shrinkPx / v.getWidth();
    }
}

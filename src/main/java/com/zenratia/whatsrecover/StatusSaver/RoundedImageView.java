/*
 * Clips an ImageView's drawing to a rounded rectangle that spans the whole view, with 25-pixel
 * corner radii, before the normal image drawing runs.
 */
package com.zenratia.whatsrecover.StatusSaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        // The clip is rebuilt on every draw from the current size, so it follows any resize.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, 25.0F, 25.0F, Path.Direction.CW);
        // The clip must be applied before super.onDraw so that image pixels outside the corners
        // are never painted.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}

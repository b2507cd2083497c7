/*
 * Scales its image matrix with pinch gestures and tells the parent view when it may take over
 * touches.
 */
package com.almevo.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** Zoomed by a pinch (fitted to 4x); unzoomed, it leaves one-finger swipes to the pager. */
public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom is clamped to 1–4, and the matrix is scaled by the step actually taken.
                // For example, at 3.5 a factor of 1.5 gives 5.25, which is clamped to 4, so the
                // step is 4 / 3.5 ≈ 1.14.
                float next = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor())), factor = next / zoom;
                zoom = next;
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                if (zoom == 1f) {
                    // Back at 1, fitting the image again drops any offset left by scaling about
                    // the focus point.
                    setScaleType(ScaleType.FIT_CENTER);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While zoomed or with two fingers down the parent may not intercept, so the pager cannot
        // swipe away in the middle of a pinch.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        return true;
    }
}

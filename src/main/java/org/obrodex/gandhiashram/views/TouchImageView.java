package org.obrodex.gandhiashram.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the visitor can pinch to zoom, from 1x (the image as fitted) to 4x around the
 * pinch point. The zoom is a matrix drawn over the image's own scaling.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix zoom_matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomAt(Math.max(1f, Math.min(MAX_ZOOM, zoom * d.getScaleFactor())), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    /**
     * Zooms around the centre; 1 shows the whole image again.
     */
    public void setZoom(float scale) {
        zoomAt(1f, 0, 0);
        zoomAt(scale, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomAt(float scale, float x, float y) {
        if (scale == 1f) {
            zoom_matrix.reset();
        } else {
            zoom_matrix.postScale(scale / zoom, scale / zoom, x, y);
        }
        zoom = scale;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pinch is kept from the parent (e.g. a pager) and from the click handling.
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        detector.onTouchEvent(event);
        if (!detector.isInProgress()) {
            super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoom_matrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}

// Stand-in for TouchImageView: an ImageView whose picture can be pinch-zoomed, from its normal size
// up to the factor setMaxZoom gives, around the point between the fingers. A new picture starts
// unzoomed.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    private Matrix zoom;
    private float zoomActual = 1f;
    private float zoomMaximo = 3f;
    private ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        super(context);
        iniciar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniciar(context);
    }

    private void iniciar(Context context) {
        zoom = new Matrix();
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                escalar(zoomActual * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        zoomMaximo = max;
        escalar(zoomActual, getWidth() / 2f, getHeight() / 2f);
    }

    // Keeps the zoom between 1 and zoomMaximo. Back at 1 the picture returns to its own place.
    private void escalar(float nuevo, float x, float y) {
        nuevo = Math.max(1f, Math.min(nuevo, zoomMaximo));
        if (nuevo == 1f) {
            zoom.reset();
        } else {
            float factor = nuevo / zoomActual;
            zoom.postScale(factor, factor, x, y);
        }
        zoomActual = nuevo;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor sets android:src before iniciar has run.
        if (zoom != null) {
            escalar(1f, 0f, 0f);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        escalar(1f, 0f, 0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}

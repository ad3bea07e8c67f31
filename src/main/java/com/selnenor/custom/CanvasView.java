/*
 * Records finger strokes: onTouchEvent builds the current stroke into a Path, and onDraw shows the
 * committed bitmap with that path drawn over it. Lifting the finger paints the path into the
 * bitmap and resets it. The bitmap is only created in onSizeChanged, so a size change starts a
 * fresh white bitmap and drops earlier strokes.
 */
package com.selnenor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: each finger stroke is drawn as a Path and, when the finger lifts, painted onto a
 * white bitmap of the view's size. getBitmap returns that bitmap for upload.
 */
public class CanvasView extends View {

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 4 dp converted to pixels by display density; e.g. 8 px at density 2.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            // White, not transparent: the signature is sent as a JPEG, where transparent turns black.
            bitmapCanvas.drawColor(Color.WHITE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move draws a curve to the midpoint between the last and current points,
                // using the last point as the control point, which smooths the line between touch
                // samples; e.g. last (10,10) and now (20,30) end the segment at (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // lineTo closes the gap from the last midpoint to the point where the finger
                // lifted.
                path.lineTo(x, y);
                if (bitmapCanvas != null) {
                    // Before the first layout there is no bitmap, so the stroke is discarded when
                    // the path is reset.
                    bitmapCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                // Other actions, such as cancel, are not consumed and leave the path as it is.
                return false;
        }
        // Kept after every handled event as the next move's control point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Removes every stroke.
     */
    public void clear() {
        path.reset();
        if (bitmapCanvas != null) {
            bitmapCanvas.drawColor(Color.WHITE);
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        // Returns the bitmap the view draws into, which is null before the view has a size.
        return bitmap;
    }
}

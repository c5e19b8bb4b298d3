/*
 * Draws a scaled copy of the picture at the view's top-left with the lasso over it as an open
 * white line. Touch positions go into the public points list, which each new press clears, so it
 * holds only the latest drag; clear empties it between attempts.
 */
package com.jalvevio.snakephotoframeeditor.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.jalvevio.snakephotoframeeditor.photo.FreehandCropActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture fitted to the screen at its top-left, as FreehandCropActivity fits it for the
 * crop, and collects a drag as the lasso's points, in this view's pixels.
 */
public class SomeView extends View {

    /**
     * Points are in view pixels; since the picture is drawn at 0,0, they are also pixels of the
     * scaled bitmap.
     */
    public List<Point> points = new ArrayList<Point>();
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(5);
        lassoPaint.setColor(Color.WHITE);
    }

    /** paint draws the picture; null draws it as it is. */
    public void setBitmap(Bitmap bitmap, Paint paint) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Only the resized copy is kept, so the drawn size follows the screen, not the original.
        this.bitmap = FreehandCropActivity.resize(bitmap, metrics.widthPixels, metrics.heightPixels);
        this.bitmapPaint = paint;
        invalidate();
    }

    public void clear() {
        points.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            points.clear();
        }
        // Down, move and up each add one point, truncated to whole pixels; batched positions
        // between moves are not kept.
        points.add(new Point((int) event.getX(), (int) event.getY()));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        Path lasso = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0)
                lasso.moveTo(points.get(i).x, points.get(i).y);
            else
                lasso.lineTo(points.get(i).x, points.get(i).y);
        }
        // The path is never closed, so no line runs from the last point back to the first.
        canvas.drawPath(lasso, lassoPaint);
    }
}

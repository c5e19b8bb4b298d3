/*
 * The gesture state lives in the instance, so each view needs a listener of its own. One finger
 * shifts the view's translation by the change in raw screen position between events; a second
 * finger records the starting spacing, angle, scale and rotation, and later moves are applied
 * relative to those.
 */
package com.jalvevio.snakephotoframeeditor.photo.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger; two fingers scale and rotate it about its centre.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    private float startSpacing, startAngle, startScale, startRotation;
    private int lastPointerCount;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // moves under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                lastPointerCount = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(view, event);
                startAngle = angle(view, event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Skipped when the fingers started at the same point, to avoid dividing by
                    // zero; fingers 100 px apart at start and 150 now take scale 1 to 1.5.
                    if (startSpacing > 0) {
                        float scale = startScale * spacing(view, event) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Fingers whose line went from 10 to 40 degrees turn the view 30 degrees
                    // further.
                    view.setRotation(startRotation + angle(view, event) - startAngle);
                } else {
                    // After a second finger lifts, the drag restarts from the finger left down.
                    if (lastPointerCount == 1) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                lastPointerCount = event.getPointerCount();
                break;
        }
        return true;
    }

    /** The first two fingers in the parent's coordinates, so the view's own turn does not count. */
    private static float[] fingers(View view, MotionEvent event) {
        // Only pointers 0 and 1 count; a third finger is ignored.
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float spacing(View view, MotionEvent event) {
        float[] p = fingers(view, event);
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(View view, MotionEvent event) {
        float[] p = fingers(view, event);
        // With y growing downward, a clockwise turn gives a positive angle, the same sense as
        // setRotation.
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}

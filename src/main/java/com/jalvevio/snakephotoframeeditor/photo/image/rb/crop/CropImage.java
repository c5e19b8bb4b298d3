/*
 * Lets the user pick a rectangle of an image file and writes just that rectangle to crop.png in
 * the cache. onCreate decodes the file and hands it with the aspect to CropView, which keeps the
 * rectangle in image pixels. Drawing fits the image to the view and stores the scale and offsets
 * that touch handling later uses to map fingers back into the image. Save rounds the rectangle to
 * whole pixels and copies that region out of the decoded bitmap, so the output keeps the image's
 * full resolution whatever the view's size.
 */
package com.jalvevio.snakephotoframeeditor.photo.image.rb.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvevio.snakephotoframeeditor.photo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Ratio cropper: shows the image at "image-path" under a crop rectangle that the user moves and
 * resizes. An aspect of 0 by 0 ("aspectX", "aspectY") is free, any other keeps its ratio. Save
 * returns RESULT_OK with the cropped file's path in "image-path"; Back returns RESULT_CANCELED.
 */
public class CropImage extends Activity {

    /**
     * save cuts from this same bitmap, so crop coordinates map one to one onto it.
     */
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        bitmap = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
        cropView = (CropView) findViewById(R.id.crop_view);
        cropView.setImage(bitmap, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));

        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void save() {
        Rect r = new Rect();
        // round takes the nearest whole pixels: 20.4, 15.6, 99.5, 75.2 becomes 20, 16, 100, 75, an
        // 80 by 59 region.
        cropView.crop.round(r);
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        File file = new File(getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The OK result is set only after the PNG is written; a write error reports
            // RESULT_CANCELED, and the activity finishes in both cases.
            setResult(RESULT_OK, new Intent().putExtra("image-path", file.getPath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Draws the image fitted to the view with the crop rectangle over it. A drag that starts near a
     * corner resizes the rectangle from that corner, one inside it moves it.
     */
    public static class CropView extends View {
        private static final float MIN_SIZE = 20;

        /** The crop rectangle, in the image's pixels. */
        RectF crop = new RectF();
        private Bitmap bitmap;
        private int aspectX, aspectY;
        /**
         * scale and the offsets are written by onDraw and read by onTouchEvent; lastX and lastY
         * hold the previous touch in image pixels.
         */
        private float scale, offsetX, offsetY, lastX, lastY;
        /**
         * Decided once on ACTION_DOWN and kept for the rest of the drag; at most one is true.
         */
        private boolean moving, resizing;
        /**
         * -1 means the held corner is on the left or top edge, 1 the right or bottom.
         */
        private int cornerX, cornerY;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
        }

        void setImage(Bitmap bitmap, int aspectX, int aspectY) {
            this.bitmap = bitmap;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            // Starts on the middle three quarters, narrowed to the ratio when one is set.
            float w = bitmap.getWidth() * 3 / 4f, h = bitmap.getHeight() * 3 / 4f;
            // For a 160 by 120 image the start is 120 by 90 at 20,15; a 1:1 aspect cuts the width
            // to 90, giving 90 by 90 at 35,15.
            if (aspectX > 0 && aspectY > 0) {
                w = Math.min(w, h * aspectX / aspectY);
                h = w * aspectY / aspectX;
            }
            float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
            crop.set(left, top, left + w, top + h);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            // Fits the whole image inside the view: a 160 by 120 image in a 320 by 480 view gets
            // scale 2 and offsets 0 and 120.
            scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
            offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Dividing by the scale keeps the outline 3 screen pixels wide after the canvas is
            // scaled.
            paint.setStrokeWidth(3 / scale);
            canvas.drawRect(crop, paint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Uses the values from the last onDraw, so the view must be drawn before touches land
            // correctly; with scale 2 and offsetY 120, a touch at 280,330 is image point 140,105.
            float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float slop = 30 / scale;
                    cornerX = Math.abs(x - crop.left) < Math.abs(x - crop.right) ? -1 : 1;
                    cornerY = Math.abs(y - crop.top) < Math.abs(y - crop.bottom) ? -1 : 1;
                    // A resize needs the touch within 30 screen pixels of the nearest corner on
                    // both axes, 15 image pixels at scale 2; a touch outside the rectangle and
                    // away from corners starts neither, and the drag is ignored.
                    resizing = Math.abs(x - (cornerX < 0 ? crop.left : crop.right)) < slop
                            && Math.abs(y - (cornerY < 0 ? crop.top : crop.bottom)) < slop;
                    moving = !resizing && crop.contains(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        // Clamped so the rectangle stops at the image's edges: with left at 20, a
                        // drag of -30 moves it only -20.
                        float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                        float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                        crop.offset(dx, dy);
                    } else if (resizing) {
                        resize(x, y);
                    }
                    invalidate();
                    break;
            }
            // Updated on every event, ACTION_DOWN included, so the first move is measured from the
            // press point.
            lastX = x;
            lastY = y;
            return true;
        }

        /** Moves the held corner to x, y within the image, then restores the ratio if one is set. */
        private void resize(float x, float y) {
            // Each held edge is clamped to the image and kept MIN_SIZE from the opposite edge:
            // with the right edge at 100, the left edge stops at 80.
            if (cornerX < 0) crop.left = Math.max(0, Math.min(x, crop.right - MIN_SIZE));
            else crop.right = Math.min(bitmap.getWidth(), Math.max(x, crop.left + MIN_SIZE));
            if (cornerY < 0) crop.top = Math.max(0, Math.min(y, crop.bottom - MIN_SIZE));
            else crop.bottom = Math.min(bitmap.getHeight(), Math.max(y, crop.top + MIN_SIZE));
            // With a ratio the finger's vertical position is dropped and the height follows the
            // width: at 4:3 a width of 80 sets a height of 60 from the fixed edge.
            if (aspectX > 0 && aspectY > 0) {
                float h = crop.width() * aspectY / aspectX;
                if (cornerY < 0) crop.top = crop.bottom - h;
                else crop.bottom = crop.top + h;
                // At 4:3 with top 15 in a 120-high image, a width of 150 wants a bottom of 127.5;
                // the bottom goes to 120, and the height 105 gives a width of 140 from the fixed
                // left edge.
                if (crop.top < 0 || crop.bottom > bitmap.getHeight()) {
                    // Too tall for the image: the height sets the width instead.
                    if (cornerY < 0) crop.top = 0;
                    else crop.bottom = bitmap.getHeight();
                    float w = crop.height() * aspectX / aspectY;
                    if (cornerX < 0) crop.left = crop.right - w;
                    else crop.right = crop.left + w;
                }
            }
        }
    }
}

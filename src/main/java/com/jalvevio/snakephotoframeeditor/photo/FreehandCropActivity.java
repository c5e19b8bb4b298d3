/*
 * Lets the user trace a lasso over AppConstant.startBmp in SomeView, then masks the image to that
 * outline with a blurred, feathered edge. setCropImg draws a preview into image_crop each time the
 * feather seek bar is released. The done button runs CropTask, whose background step repeats the
 * masking, trims the transparent border, stores the result in AppConstant.freeCrop and then
 * returns RESULT_OK. Both steps read the traced points from someView.points and fit the image into
 * a screen-sized bitmap with resize, drawing both from the top-left of one canvas. The views sit
 * in static fields so that the static setCropImg can reach them.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalvevio.snakephotoframeeditor.photo.util.AppConstant;
import com.jalvevio.snakephotoframeeditor.photo.util.SomeView;
import com.wang.avi.AVLoadingIndicatorView;

public class FreehandCropActivity extends Activity {

    /**
     * The static view fields hold the views of the most recently created instance, assigned in
     * onCreate.
     */
    private static SomeView someView;
    private static ImageView image_crop;
    private static SeekBar seek_blur;
    /**
     * The screen size is captured once in onCreate and sets the size of the preview bitmap that
     * setCropImg builds.
     */
    private static int widthOfscreen;
    private static int heightOfScreen;
    ImageView bt_done, bt_feather;
    AVLoadingIndicatorView avLoadingIndicatorView;
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mActivity = this;
            setContentView(R.layout.activity_freehand_crop);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            try {
                // If this fails, both sizes stay 0, and resize then returns the image unscaled.
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            } catch (Exception e) {
                e.toString();
            }
            widthOfscreen = displaymetrics.widthPixels;
            heightOfScreen = displaymetrics.heightPixels;

            avLoadingIndicatorView = findViewById(R.id.avLoadingIndicatorView);
            // Brought to the front so the spinner draws over the image views while CropTask runs.
            avLoadingIndicatorView.bringToFront();

            bt_done = findViewById(R.id.bt_done);
            bt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new task is made on each tap, because one AsyncTask instance can execute
                    // only once.
                    new CropTask().execute();

                }
            });

            bt_feather = findViewById(R.id.bt_feather);
            bt_feather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (seek_blur.getVisibility() == View.VISIBLE)
                        seek_blur.setVisibility(View.GONE);
                    else
                        seek_blur.setVisibility(View.VISIBLE);
                }
            });
            someView = findViewById(R.id.someView);
            someView.clear();

            someView.setBitmap(AppConstant.startBmp,null);

            image_crop = findViewById(R.id.image_crop);
            seek_blur = findViewById(R.id.seek_blur);
            // Set before the listener is attached, so no callback fires. The value 30 matches
            // blureValue's default, so the preview and the final crop start with the same feather.
            seek_blur.setProgress(30);
            seek_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // This only records the value; the masking redraw waits until the thumb is
                    // released.
                    blureValue = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    setCropImg(blureValue);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Fits the image inside the box, keeping its aspect ratio. Example: a 1080x1920 box with a
     * 2000x1000 image gives 1080x540, and with a 1000x4000 image 480x1920.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        // A zero or negative bound returns the same bitmap object unscaled.
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // A box wider than the image fixes the height, otherwise the width is fixed.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    /**
     * Builds the preview from the current lasso and the given feather radius. It then hides the
     * tracing view and shows the result in image_crop.
     */
    public static void setCropImg(int blureValue) {
        try {
            Log.e("size", "" + someView.points.size());

            Bitmap bitmap = null;
            try {
                bitmap = AppConstant.startBmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The image is scaled to fit the screen so that the traced points, drawn on the same
            // canvas from its top-left, fall on the matching image pixels.
            Bitmap resizebitmap = resize(bitmap, widthOfscreen, heightOfScreen);
            // A new bitmap with an alpha channel starts fully transparent, so everything outside
            // the lasso stays see-through.
            Bitmap resultBitmap = Bitmap.createBitmap(widthOfscreen, heightOfScreen, resizebitmap.getConfig());
            Canvas mCanvas = new Canvas(resultBitmap);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            // The blur radius feathers the mask edge. BlurMaskFilter rejects a radius of 0, which
            // means no feather, so the edge then stays sharp.
            if (blureValue > 0)
                paint.setMaskFilter(new BlurMaskFilter(blureValue, BlurMaskFilter.Blur.NORMAL));
            Path lassoPath = new Path();

            for (int i = 0; i < someView.points.size(); i++) {
                // The path starts at the first touch point, so no segment runs from the top-left
                // corner.
                if (i == 0)
                    lassoPath.moveTo(someView.points.get(i).x, someView.points.get(i).y);
                else
                    lassoPath.lineTo(someView.points.get(i).x, someView.points.get(i).y);
            }

            // With the paint's default fill style, the path is filled as if closed. This gives the
            // mask, with its edge softened by the blur filter.
            mCanvas.drawPath(lassoPath, paint);
            // SRC_IN keeps image pixels only where the mask has alpha, scaled by that alpha, so
            // the blurred edge fades out instead of being cut hard.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(resizebitmap, 0, 0, paint);

            // The seek bar stays visible after a preview so the feather can be adjusted again.
            seek_blur.setVisibility(View.VISIBLE);
            someView.setVisibility(View.INVISIBLE);
            image_crop.setImageBitmap(resultBitmap);
            image_crop.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The seek bar listener writes this value; getTransparentCropImg reads it on the background
     * thread, and setCropImg receives it as an argument.
     */
    int blureValue = 30;

    /**
     * Runs on CropTask's background thread. It repeats the masking from setCropImg, but measures
     * the screen again and does not touch any view.
     */
    public void getTransparentCropImg() {
        Log.e("size", "" + someView.points.size());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        } catch (Exception e) {
        }
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        Bitmap bitmap = null;
        try {
            bitmap = AppConstant.startBmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap resizebitmap = resize(bitmap, width, height);
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, resizebitmap.getConfig());
        Canvas mCanvas = new Canvas(resultBitmap);


        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        if (blureValue > 0)
            paint.setMaskFilter(new BlurMaskFilter(blureValue, BlurMaskFilter.Blur.NORMAL));
        Path lassoPath = new Path();

        for (int i = 0; i < someView.points.size(); i++) {
            if (i == 0)
                lassoPath.moveTo(someView.points.get(i).x, someView.points.get(i).y);
            else
                lassoPath.lineTo(someView.points.get(i).x, someView.points.get(i).y);
        }

        mCanvas.drawPath(lassoPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(resizebitmap, 0, 0, paint);

        // When no points were traced, nothing is drawn, the bitmap is fully transparent, and
        // freeCrop becomes null; RESULT_OK is still returned afterwards.
        AppConstant.freeCrop = CropBitmapTransparency(resultBitmap);
    }

    /**
     * Finds the bounding box of every pixel whose alpha is not zero by scanning every pixel. The
     * minimums start at the size and the maximums at -1, so the first visible pixel sets all four.
     * For example, in a 100x100 bitmap with visible pixels only at (10,20) and (30,40), the crop
     * starts at (10,20) and is 21x21.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1, maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifts out the alpha byte of the packed ARGB color.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }

        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // CropActivity ignores any result other than RESULT_OK, so backing out leaves freeCrop
        // untouched.
        setResult(RESULT_CANCELED, i);
        finish();
    }

    /**
     * Shows the spinner, runs getTransparentCropImg off the UI thread, then finishes with
     * RESULT_OK on the UI thread.
     */
    class CropTask extends AsyncTask<Void, Integer, Void> {


        public CropTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            getTransparentCropImg();
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            try {
                avLoadingIndicatorView.setVisibility(View.GONE);
                Intent i = new Intent();
                // RESULT_OK sends CropActivity into its FREE_CROP branch, which reads nothing from
                // the intent and relies on AppConstant.freeCrop.
                setResult(RESULT_OK, i);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

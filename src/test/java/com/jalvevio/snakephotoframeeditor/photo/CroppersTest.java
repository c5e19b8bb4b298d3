/*
 * Drives the crop menu under Robolectric: each test clicks a menu button, checks which cropper it
 * starts, runs that cropper with the started intent, then feeds its result back to see whether the
 * menu finishes with RESULT_OK. The photo is a 160 by 120 gradient whose red is each pixel's x and
 * green its y, so a crop's colours show which part of the photo it holds. Croppers are polled
 * until they finish before AppConstant.freeCrop is checked.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalvevio.snakephotoframeeditor.photo.image.rb.crop.CropImage;
import com.jalvevio.snakephotoframeeditor.photo.util.AppConstant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The crop menu and its three croppers, each started from the menu's buttons. */
@RunWith(RobolectricTestRunner.class)
public class CroppersTest {
    private CropActivity crop;
    private Intent started;

    @Before
    public void setUp() throws Exception {
        // The pixel at 50,35, for instance, is rgb(50,35,200).
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 160; x++)
                photo.setPixel(x, y, Color.rgb(x, y, 200));
        AppConstant.startBmp = photo;
        AppConstant.freeCrop = null;
        // freeCrop starts null so a crop left by an earlier test cannot pass.
        AppConstant.selectedFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(AppConstant.selectedFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        crop = Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    /**
     * The cropper is built from the started intent itself, so it sees whatever extras the menu put
     * in.
     */
    private <T extends Activity> T open(int button, Class<T> cropper) {
        crop.findViewById(button).performClick();
        started = shadowOf(crop).getNextStartedActivity();
        assertEquals(cropper.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cropper, started).setup().get();
    }

    private void deliver(Activity cropper) {
        assertTrue(cropper.isFinishing());
        // Hands the cropper's result code and intent to the menu as the answer to the request it
        // made.
        shadowOf(crop).receiveResult(started, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private void assertCropped(Activity cropper) {
        deliver(cropper);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    private static void assertPhoto(int pixel, int x, int y) {
        assertEquals(255, Color.alpha(pixel));
        // The 2-unit tolerance absorbs resampling when the photo is scaled.
        assertTrue(Math.abs(Color.red(pixel) - x) <= 2 && Math.abs(Color.green(pixel) - y) <= 2);
    }

    private static void waitUntil(Activity activity) throws InterruptedException {
        // Up to 250 rounds of 20 ms, five seconds in all, idling the main looper each round; on
        // timeout it returns quietly and the assertions that follow fail.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // With two pairs this is a down and an up, a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static boolean shows(ImageView overlay, int shape) {
        Bitmap expected = BitmapFactory.decodeResource(overlay.getResources(), AppConstant.shapeArray[shape]);
        return ((BitmapDrawable) overlay.getDrawable()).getBitmap().sameAs(expected);
    }

    /** A lasso round a 100 px square on the doubled photo crops that square widened by the feather, with no wedge to 0,0. */
    @Test
    public void freehandLassoCropsTheSquareWithItsFeather() throws Exception {
        FreehandCropActivity freehand = open(R.id.bt_freecrop, FreehandCropActivity.class);
        // The fifth pair repeats the fourth as the up event, so the lasso has four corners; its
        // centre 160,120 is photo point 80,60 on the doubled photo.
        drag(freehand.findViewById(R.id.someView), 110, 70, 210, 70, 210, 170, 110, 170, 110, 170);
        freehand.findViewById(R.id.bt_done).performClick();
        waitUntil(freehand);
        Bitmap c = AppConstant.freeCrop;
        assertEquals(c.getWidth(), c.getHeight());
        // Between 130 and 220 wide allows a feather of more than 15 and less than 60 pixels per
        // side.
        assertTrue(c.getWidth() > 100 + 30 && c.getWidth() < 100 + 2 * 60);
        assertPhoto(c.getPixel(c.getWidth() / 2, c.getHeight() / 2), 80, 60);
        assertCropped(freehand);
    }

    /** With the feather slider at 0 the lasso crops the square with sharp edges. */
    @Test
    public void freehandWithoutFeatherCropsTheBareSquare() throws Exception {
        FreehandCropActivity freehand = open(R.id.bt_freecrop, FreehandCropActivity.class);
        ((SeekBar) freehand.findViewById(R.id.seek_blur)).setProgress(0);
        drag(freehand.findViewById(R.id.someView), 110, 70, 210, 70, 210, 170, 110, 170, 110, 170);
        freehand.findViewById(R.id.bt_done).performClick();
        waitUntil(freehand);
        // 110 to 210 inclusive spans 101 pixels, with one pixel of slack.
        assertEquals(101, AppConstant.freeCrop.getWidth(), 1);
        assertCropped(freehand);
    }

    /** A corner drag shrinks the rectangle, a drag inside moves it, and Save hands the menu exactly that part of the photo. */
    @Test
    public void ratioCropperSavesTheMovedAndResizedRectangle() throws Exception {
        CropImage ratio = open(R.id.bt_ratiocrop, CropImage.class);
        View view = ratio.findViewById(R.id.crop_view);
        // Drawing once sets CropView's scale and offsets, which touch mapping needs.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // At scale 2 the photo is 240 px high and centred vertically; the x values assume a 320 px
        // wide view with no side offset.
        float top = (view.getHeight() - 240) / 2f;
        // Grabs the bottom-right corner, photo 140,105, and drags it to 100,75, leaving 20,15 to
        // 100,75, 80 by 60.
        drag(view, 280, top + 210, 200, top + 150, 200, top + 150);
        // Grabs inside at photo 60,45 and moves the rectangle by 30,20 to 50,35 through 130,95.
        drag(view, 120, top + 90, 180, top + 130, 180, top + 130);
        ratio.findViewById(R.id.bt_save).performClick();
        assertCropped(ratio);
        Bitmap c = AppConstant.freeCrop;
        assertEquals(80, c.getWidth());
        assertEquals(60, c.getHeight());
        assertEquals(Color.rgb(50, 35, 200), c.getPixel(0, 0));
    }

    /** The triangle tapped in the shape dialog replaces the circle overlay and cuts the photo to a triangle. */
    @Test
    public void shapePickedInTheDialogCutsThePhoto() throws Exception {
        ShapeCropActivity shape = open(R.id.bt_shapecrop, ShapeCropActivity.class);
        ImageView overlay = shape.findViewById(R.id.cp_face_template);
        assertTrue(shows(overlay, 0));
        shape.findViewById(R.id.bt_shape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.icon_recycler_view);
        View item = list.findViewHolderForAdapterPosition(3).itemView;
        // A down and up inside the fourth icon, position 3, taps it.
        drag(list, item.getLeft() + 10, item.getTop() + 10, item.getLeft() + 10, item.getTop() + 10);
        assertFalse(dialog.isShowing());
        assertTrue(shows(overlay, 3));
        shape.findViewById(R.id.bt_done).performClick();
        waitUntil(shape);
        Bitmap c = AppConstant.freeCrop;
        int w = c.getWidth(), h = c.getHeight();
        // Clear top corners with an opaque bottom-left are the pattern of a triangle pointing up.
        assertEquals(0, Color.alpha(c.getPixel(w / 10, h / 10)));
        assertEquals(0, Color.alpha(c.getPixel(w - w / 10, h / 10)));
        assertEquals(255, Color.alpha(c.getPixel(w / 10, h - h / 20)));
        assertPhoto(c.getPixel(w / 2, h / 2), 80, 60);
        assertCropped(shape);
    }

    /** Back in each cropper sends no result, so the menu stays open. */
    @Test
    public void backInACropperLeavesTheMenuOpen() {
        FreehandCropActivity freehand = open(R.id.bt_freecrop, FreehandCropActivity.class);
        freehand.onBackPressed();
        deliver(freehand);
        CropImage ratio = open(R.id.bt_ratiocrop, CropImage.class);
        ratio.findViewById(R.id.bt_back).performClick();
        deliver(ratio);
        ShapeCropActivity shape = open(R.id.bt_shapecrop, ShapeCropActivity.class);
        shape.onBackPressed();
        deliver(shape);
        // Three cancelled results in a row leave the menu running.
        assertFalse(crop.isFinishing());
    }
}

/*
 * Robolectric tests that drive the frame picker, the editor and the touch listener with synthetic
 * touches and simulated activity results, then check the started intents, the views added and the
 * pixels of the saved picture. ev builds a MotionEvent from coordinate pairs, and tapItem and drag
 * send it as tap or drag sequences. The editor tests set static fields such as
 * AppConstant.freeCrop and TextDialogActivity.selectedText before delivering a result, and they
 * never run the screen that would produce the bitmap. The last test attaches MultiTouchListener to
 * a plain View inside a FrameLayout and needs no activity.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import static android.app.Activity.RESULT_OK;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvevio.snakephotoframeeditor.photo.util.AppConstant;
import com.jalvevio.snakephotoframeeditor.photo.util.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The frame picker and the editor it opens. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Robolectric's application context, which supplies the cache directory for the picked photo,
     * the resources for reference bitmaps and the private directory the saved picture is expected
     * in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each consecutive x,y pair becomes one pointer, and pointer ids run 0..n-1 in argument order.
     * For example, ev(ACTION_MOVE, 200, 170, 200, 230) gives id 0 at (200,170) and id 1 at
     * (200,230). An odd trailing coordinate is dropped by the integer division.
     */
    private static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        int[] ids = new int[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, device, edge flags, source and flags are all zero, and the x and y
        // precision are 1, so only the action, the pointer count, the ids and the coordinates
        // vary.
        return obtain(0, 0, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void tapItem(RecyclerView list, int index) {
        // Idling the main looper lets the RecyclerView lay out its children first, and without it
        // getChildAt can return null. The index counts laid-out children, not adapter positions.
        shadowOf(Looper.getMainLooper()).idle();
        View child = list.getChildAt(index);
        // The tap lands at the child's centre in the list's coordinates; a child spanning left 0
        // to right 200 gives x = 100.
        float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
        list.dispatchTouchEvent(ev(ACTION_DOWN, x, y));
        list.dispatchTouchEvent(ev(ACTION_UP, x, y));
    }

    private static void drag(View view, float dx, float dy) {
        // The gesture starts at the origin, so the move's coordinates are the distance travelled,
        // and the up event repeats them so no extra motion is added.
        view.dispatchTouchEvent(ev(ACTION_DOWN, 0, 0));
        view.dispatchTouchEvent(ev(ACTION_MOVE, dx, dy));
        view.dispatchTouchEvent(ev(ACTION_UP, dx, dy));
    }

    private static Bitmap bitmapOf(View image) {
        // This only works when the view is an ImageView whose drawable is a BitmapDrawable;
        // anything else throws ClassCastException.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private EditActivity editor() {
        return Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("bg", R.drawable.f1)).setup().get();
    }

    /** The picker shows its frames; tapping the second opens the editor with frame f2. */
    @Test
    public void pickerOpensEditorWithTappedFrame() {
        SelectSNAKEActivity picker = Robolectric.buildActivity(SelectSNAKEActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.backgroundRecyclerView);
        tapItem(list, 1);
        // The adapter holds twelve frames; tapping child 1 must yield frame f2, not f1.
        assertEquals(12, list.getAdapter().getItemCount());
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(R.drawable.f2, edit.getIntExtra("bg", 0));
    }

    /** A picked photo goes to the cropper; the crop shows under the frame, moves and is saved framed. */
    @Test
    public void pickedPhotoIsCroppedFramedAndSaved() throws Exception {
        EditActivity editor = editor();
        editor.findViewById(R.id.bt_photo).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a file URI to the PNG just written, standing for a gallery pick.
        shadowOf(editor).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The editor decodes the picked file into AppConstant.startBmp (blue at the centre of the
        // 60x60 image) and copies it byte for byte to AppConstant.selectedFile before starting the
        // cropper.
        assertEquals(Color.BLUE, AppConstant.startBmp.getPixel(30, 30));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(AppConstant.selectedFile.toPath()));

        // The crop result carries no data, so the editor reads the cropped bitmap from this static
        // field, which must be set before receiveResult.
        AppConstant.freeCrop = solid(Color.MAGENTA);
        shadowOf(editor).receiveResult(crop.intent, RESULT_OK, null);
        // Moving the crop down by 100 is what the pixel checks below rely on: magenta now sits at
        // (160,179) and (160,60) is left transparent.
        drag(editor.img_photo, 0, 100);
        editor.findViewById(R.id.bt_save).performClick();
        Intent done = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), done.getComponent().getClassName());
        File saved = new File(done.getStringExtra("savePath"));
        assertEquals(app.getDir(app.getString(R.string.app_name), 0), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The frame f1 is drawn over the photo, so its corner colour must show in the saved
        // picture's corner.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.f1).getPixel(0, 0), picture.getPixel(1, 1));
        assertEquals(Color.MAGENTA, picture.getPixel(160, 179));
        assertEquals(Color.TRANSPARENT, picture.getPixel(160, 60));
    }

    /** A tapped sticker and an applied text are added over the frame as draggable images. */
    @Test
    public void stickerAndTextAreAddedAsMovableImages() {
        EditActivity editor = editor();
        editor.findViewById(R.id.bt_sticker).performClick();
        assertEquals(View.VISIBLE, editor.sticker_list.getVisibility());
        tapItem(editor.sticker_list, 1);
        // The frame's layout already has two children, so the sticker becomes child 2 and the text
        // below becomes child 3.
        assertEquals(3, editor.lay_frame.getChildCount());
        assertTrue(bitmapOf(editor.lay_frame.getChildAt(2)).sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.sticker2)));

        editor.findViewById(R.id.bt_text).performClick();
        IntentForResult text = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextDialogActivity.class.getName(), text.intent.getComponent().getClassName());
        TextDialogActivity.selectedText = solid(Color.RED);
        shadowOf(editor).receiveResult(text.intent, RESULT_OK, null);
        View added = editor.lay_frame.getChildAt(3);
        // assertSame checks that the added view shows the very bitmap put in selectedText, not a
        // redrawn one.
        assertSame(TextDialogActivity.selectedText, bitmapOf(added));
        drag(added, 30, -15);
        // The drag of 30 horizontally must show up unchanged as translationX, so the sticker and
        // text views move one to one with the finger.
        assertEquals(30, added.getTranslationX(), 0);
    }

    /** Two fingers scale and turn by their spacing and angle in the parent; after one lifts, dragging resumes unjumped. */
    @Test
    public void twoFingersScaleAndRotateThenDragResumes() {
        FrameLayout parent = new FrameLayout(app);
        View view = new View(app);
        view.setOnTouchListener(new MultiTouchListener());
        parent.addView(view);
        // The view spans 150..250 on both axes, so the first finger at (170,200) lands inside it.
        view.layout(150, 150, 250, 250);
        parent.dispatchTouchEvent(ev(ACTION_DOWN, 170, 200));
        // 256 is 1 shifted by ACTION_POINTER_INDEX_SHIFT (8), so the second pointer, index 1, goes
        // down; the two fingers are 60 apart horizontally.
        parent.dispatchTouchEvent(ev(ACTION_POINTER_DOWN | 256, 170, 200, 230, 200));
        // The fingers now lie vertically, still 60 apart: the line between them has turned from 0
        // to 90 degrees, with no change of span.
        parent.dispatchTouchEvent(ev(ACTION_MOVE, 200, 170, 200, 230));
        // The span grows from 60 to 120 along the same vertical line, so scale becomes 120 / 60 =
        // 2 and rotation stays 90.
        parent.dispatchTouchEvent(ev(ACTION_MOVE, 200, 140, 200, 260));
        assertEquals(90, view.getRotation(), 0.01);
        assertEquals(2, view.getScaleY(), 0.01);
        parent.dispatchTouchEvent(ev(ACTION_POINTER_UP | 256, 200, 140, 200, 260));
        // With pointer 1 lifted, the remaining finger's first move only sets a new reference
        // point, so nothing jumps from the old two-finger position.
        parent.dispatchTouchEvent(ev(ACTION_MOVE, 200, 150));
        parent.dispatchTouchEvent(ev(ACTION_MOVE, 220, 160));
        // From (200,150) to (220,160) is a move of 20 and 10, which must appear exactly as the
        // view's translation.
        assertEquals(20, view.getTranslationX(), 0.01);
        assertEquals(10, view.getTranslationY(), 0.01);
    }
}

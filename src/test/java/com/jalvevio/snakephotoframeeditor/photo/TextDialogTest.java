/*
 * Robolectric tests for the text screen: Apply turns the typed text into a bitmap, the size
 * buttons change the font size with a floor, a font is picked from the gallery and a colour from
 * the colour-picker dialog. JUnit creates a new test object for each test, so the field
 * initializers give every test a freshly set-up activity. selectedText is static and outlives the
 * activity, so tests that check it clear it first.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The text screen the editor starts for a result. */
@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {
    private final TextDialogActivity activity = Robolectric.buildActivity(TextDialogActivity.class).setup().get();
    /**
     * The EditText whose text, size, typeface and colour the screen reads and changes.
     */
    private final EditText field = activity.findViewById(R.id.tvw);

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
    }

    private String sizeLabel() {
        return ((TextView) activity.findViewById(R.id.tvwFontSize)).getText().toString();
    }

    /** Apply returns RESULT_OK and leaves the typed text drawn in selectedText. */
    @Test
    public void applyReturnsTextAsBitmap() {
        TextDialogActivity.selectedText = null;
        field.setText("Hello");
        click(R.id.btnApply, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap text = TextDialogActivity.selectedText;
        // The bitmap is as wide as the field, so the text is drawn at the field's width.
        assertEquals(field.getWidth(), text.getWidth());
        // Pixels exactly equal to the field's text colour are counted; more than 20 shows that
        // text was drawn, not an empty bitmap.
        int color = field.getCurrentTextColor(), hits = 0;
        for (int x = 0; x < text.getWidth(); x++)
            for (int y = 0; y < text.getHeight(); y++)
                if (text.getPixel(x, y) == color) hits++;
        assertTrue(hits > 20);
    }

    /** An empty field shows its error and keeps the screen open. */
    @Test
    public void applyOnEmptyFieldShowsError() {
        TextDialogActivity.selectedText = null;
        click(R.id.btnApply, 1);
        // With nothing typed, Apply sets this error on the field, does not finish, and leaves
        // selectedText null.
        assertEquals("enter text here !", field.getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(TextDialogActivity.selectedText);
    }

    /** Plus and minus change the size, and minus holds at the floor of 10. */
    @Test
    public void sizeButtonsChangeSizeAndHoldFloor() {
        click(R.id.btnAdd, 1);
        // One press from the starting size gives 31, so the size starts at 30, and the field's
        // text size follows the label.
        assertEquals("fontSize: 31", sizeLabel());
        assertEquals(31f, field.getTextSize(), 0f);
        click(R.id.btnSub, 20);
        // Twenty presses from 31 bring it to 11; three more stop at 10 instead of going to 8.
        assertEquals("fontSize: 11", sizeLabel());
        click(R.id.btnSub, 3);
        assertEquals("fontSize: 10", sizeLabel());
        assertEquals(10f, field.getTextSize(), 0f);
    }

    /** A font tapped in the gallery becomes the field's typeface. */
    @Test
    public void fontTapSetsTypeface() {
        Gallery gallery = activity.findViewById(R.id.fontGalley);
        // Gallery position 1 is the DejaVuSerif font asset.
        gallery.performItemClick(gallery.getChildAt(1), 1, 0);
        assertSame(Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSerif.ttf"), field.getTypeface());
    }

    /** The text starts in the button's blue; a hue picked and confirmed in the colour picker colours the text. */
    @Test
    public void colorPickerOkSetsTextColor() {
        // Before any pick the field's colour is opaque blue.
        assertEquals(0xFF0000FF, field.getCurrentTextColor());
        click(R.id.btnColor, 1);
        // Idling lets the dialog lay out, so the hue bar has a real height for the touch below.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // The touch lands at x = 1, halfway down the hue bar; the check below expects it to select
        // opaque cyan 0xFF00FFFF.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0);
        hue.dispatchTouchEvent(touch);
        // The colour reaches the field only after the positive button confirms it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF00FFFF, field.getCurrentTextColor());
    }
}

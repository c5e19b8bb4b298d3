/*
 * Robolectric tests for the three screens that show saved pictures: the final screen after saving,
 * the folder grid and the single-picture screen. folder sets the shadowed storage state and
 * creates the matching folder: the app-named directory on external storage when mounted, otherwise
 * the private app directory. png writes a red 40x30 PNG named after a millisecond timestamp, and
 * the folder screen labels each cell with that time formatted by the same pattern time uses.
 * assertShares checks the chooser that wraps a SEND intent carrying the file's URI.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import static android.os.Environment.MEDIA_MOUNTED;
import static android.os.Environment.MEDIA_REMOVED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Saved pictures: final screen, folder, single picture. */
@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {
    /**
     * The two timestamps differ, so their files have different names and their cells different
     * labels.
     */
    private static final long T1 = 1500000000000L, T2 = 1600000000000L;
    private final Context app = RuntimeEnvironment.getApplication();

    private File folder(String state) {
        // The state is set before the path is built, and screens created later read the same
        // state, so they look in the same folder.
        ShadowEnvironment.setExternalStorageState(state);
        String name = app.getString(R.string.app_name);
        File dir = state.equals(MEDIA_MOUNTED) ? new File(Environment.getExternalStorageDirectory(), name) : app.getDir(name, Context.MODE_PRIVATE);
        // The folder is created even with no files, so the empty-folder case has an existing,
        // empty directory.
        dir.mkdirs();
        return dir;
    }

    private static File png(File dir, long millis) throws IOException {
        // The name is the timestamp plus .png; folderListsPicturesAndOpensTapped parses it back to
        // check a cell's label.
        File file = new File(dir, millis + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private <T extends Activity> T start(Class<T> screen, String key, File file) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(key, file.getPath())).setup().get();
    }

    private static FolderActivity folderScreen() {
        return Robolectric.buildActivity(FolderActivity.class).setup().get();
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.text)).getText().toString();
    }

    private static String time(long millis) {
        // The pattern, default locale and default time zone must produce the same text as the
        // folder screen's labels for the equality checks to hold.
        return new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(millis));
    }

    private static GridView grid(Activity activity) {
        // Idling lets the GridView lay out its cells, without which getChildCount would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.gridView);
    }

    private static void assertShares(Activity activity, File file) {
        // The share button must start the chooser as the next activity, and the SEND intent sits
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The final screen shows the picture, shares it, goes home and opens the folder. */
    @Test
    public void finalScreenShowsSharesAndLeaves() throws IOException {
        File file = png(folder(MEDIA_MOUNTED), T1);
        FinalActivity screen = start(FinalActivity.class, "savePath", file);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.squreImageView)).getDrawable();
        // (20,15) is the centre of the 40x30 red picture.
        assertEquals(Color.RED, shown.getBitmap().getPixel(20, 15));
        screen.findViewById(R.id.bt_share).performClick();
        assertShares(screen, file);
        screen.findViewById(R.id.bt_home).performClick();
        assertTrue(screen.isFinishing());
        // A fresh screen is built because the first one is finishing after Home.
        FinalActivity again = start(FinalActivity.class, "savePath", file);
        again.findViewById(R.id.bt_folder).performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The folder shows a cell per picture labelled with its save time; a tap opens it. */
    @Test
    public void folderListsPicturesAndOpensTapped() throws IOException {
        png(folder(MEDIA_MOUNTED), T1);
        png(folder(MEDIA_MOUNTED), T2);
        FolderActivity screen = folderScreen();
        GridView grid = grid(screen);
        assertEquals(2, grid.getChildCount());
        View cell = grid.getChildAt(1);
        // The labels are compared as sets because the test does not fix the order of the cells.
        assertEquals(Set.of(time(T1), time(T2)), Set.of(label(grid.getChildAt(0)), label(cell)));
        assertNotNull(((ImageView) cell.findViewById(R.id.image)).getDrawable());
        grid.performItemClick(cell, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageDisplayScreen.class.getName(), open.getComponent().getClassName());
        File picked = new File(open.getStringExtra("imgPath"));
        // The file that opens must be the tapped cell's own picture: its name, parsed back to a
        // time, gives that cell's label.
        assertEquals(time(Long.parseLong(picked.getName().replace(".png", ""))), label(cell));
    }

    /** An empty folder shows the warning; unmounted storage uses the private folder. */
    @Test
    public void emptyFolderWarnsAndPrivateFallback() throws IOException {
        // Only the empty external folder exists here, so the screen finds no pictures.
        folder(MEDIA_MOUNTED);
        FolderActivity empty = folderScreen();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.gridView).getVisibility());
        // With storage removed, the picture goes into the private folder, and a new folder screen
        // finds it there although the external folder is still empty.
        png(folder(MEDIA_REMOVED), T1);
        assertEquals(1, grid(folderScreen()).getChildCount());
    }

    /** The picture screen shares its file; Delete-No keeps it, Delete-Yes removes it and closes. */
    @Test
    public void pictureScreenSharesAndDeletes() throws IOException {
        File file = png(folder(MEDIA_MOUNTED), T1);
        ImageDisplayScreen screen = start(ImageDisplayScreen.class, "imgPath", file);
        screen.findViewById(R.id.bt_share).performClick();
        assertShares(screen, file);
        screen.findViewById(R.id.bt_delete).performClick();
        // btnoo is the dialog's No button; the file and the screen must both survive it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnoo).performClick();
        assertTrue(file.exists());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.bt_delete).performClick();
        // btyess is Yes: it deletes the file and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btyess).performClick();
        assertFalse(file.exists());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Runs the frame editor: a frame drawable sits over a photo that goes from a gallery pick through
 * CropActivity and back, while stickers and rendered text are added as extra image views on top.
 * The photo travels through AppConstant's static fields, not intent extras: the pick handler fills
 * selectedFile and startBmp before starting the crop menu, and the crop result is read back from
 * freeCrop. The photo and each added image get their own MultiTouchListener, so each can be
 * dragged, pinched and turned on its own. Saving renders the whole lay_frame layout into one PNG
 * and passes its path to FinalActivity.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvevio.snakephotoframeeditor.photo.adapter.StickerListAdapter;
import com.jalvevio.snakephotoframeeditor.photo.util.AppConstant;
import com.jalvevio.snakephotoframeeditor.photo.util.MultiTouchListener;
import com.jalvevio.snakephotoframeeditor.photo.util.RecyclerItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Editor: shows the frame whose drawable id arrives in the "bg" extra over a cropped photo, adds
 * stickers and text as movable images, and saves the framed picture.
 */
public class EditActivity extends Activity {
    public static final int PICK_IMAGE = 1;
    public static final int CROP_IMAGE = 2;
    public static final int ADD_TEXT = 3;

    /**
     * lay_frame holds the frame, the photo and every added sticker or text image; save draws this
     * layout, so only what lies inside it reaches the picture.
     */
    RelativeLayout lay_frame;
    ImageView img_photo, img_frame;
    RecyclerView sticker_list;
    /**
     * A tapped cell's adapter position indexes this array, and the adapter is given this same
     * array, so their orders match.
     */
    int[] stickers = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        lay_frame = findViewById(R.id.lay_frame);
        img_photo = findViewById(R.id.img_photo);
        img_frame = findViewById(R.id.img_frame);
        // A missing "bg" extra gives the resource id 0.
        img_frame.setImageResource(getIntent().getIntExtra("bg", 0));

        sticker_list = findViewById(R.id.sticker_list);
        // One column per sticker puts all four stickers on a single grid row.
        sticker_list.setLayoutManager(new GridLayoutManager(this, stickers.length));
        sticker_list.setAdapter(new StickerListAdapter(this, stickers));
        sticker_list.addOnItemTouchListener(new RecyclerItemClickListener(this, sticker_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A fresh bitmap is decoded on every tap, so tapping the same sticker twice adds
                // two independent copies.
                addImage(BitmapFactory.decodeResource(getResources(), stickers[position]));
                // Hiding the grid after a pick means a second sticker needs another press of
                // bt_sticker.
                sticker_list.setVisibility(View.GONE);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        findViewById(R.id.bt_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        findViewById(R.id.bt_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sticker_list.setVisibility(sticker_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.bt_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(EditActivity.this, TextDialogActivity.class), ADD_TEXT);
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery pick, crop menu or text dialog leaves the editor unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICK_IMAGE:
                // The ratio cropper reads the picked image from this file's path.
                File file = new File(getCacheDir(), "selected_image");
                // The picked content Uri is copied into the cache file 8 KB at a time, replacing
                // the previous pick's bytes.
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
                    // On a failed copy the shared fields keep the previous pick and no cropper
                    // starts.
                    return;
                }
                AppConstant.selectedFile = file;
                // Both shared fields are set before CropActivity starts, since the croppers read
                // them from AppConstant.
                AppConstant.startBmp = BitmapFactory.decodeFile(file.getPath());
                startActivityForResult(new Intent(this, CropActivity.class), CROP_IMAGE);
                break;
            case CROP_IMAGE:
                // A new listener replaces the photo's earlier one, but the view keeps any
                // translation, scale and rotation already applied.
                img_photo.setImageBitmap(AppConstant.freeCrop);
                img_photo.setOnTouchListener(new MultiTouchListener());
                break;
            case ADD_TEXT:
                // selectedText is a bitmap TextDialogActivity leaves in a static field; it is
                // added like a sticker.
                addImage(TextDialogActivity.selectedText);
                break;
        }
    }

    /** Puts the bitmap in the middle of the frame, above it, as a movable image. */
    private void addImage(Bitmap bitmap) {
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        image.setOnTouchListener(new MultiTouchListener());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Being added last, the new view draws above everything already in lay_frame, earlier
        // stickers included.
        lay_frame.addView(image, params);
    }

    /** Writes the framed picture to the folder FolderActivity lists, named by its save time. */
    private void save() {
        // The picture has the layout's current on-screen size, so a lay_frame laid out at 1080 by
        // 1350 px gives a 1080 by 1350 PNG.
        Bitmap picture = Bitmap.createBitmap(lay_frame.getWidth(), lay_frame.getHeight(), Bitmap.Config.ARGB_8888);
        lay_frame.draw(new Canvas(picture));
        // With external storage mounted the folder is the app's name under the storage root;
        // otherwise it is the private directory getDir gives for that name.
        File folder = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name))
                : getDir(getString(R.string.app_name), MODE_PRIVATE);
        folder.mkdirs();
        // Each save writes a new file named by the current time in milliseconds.
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FinalActivity.class);
        intent.putExtra("savePath", file.getPath());
        startActivity(intent);
    }
}

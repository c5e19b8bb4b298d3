/*
 * Lets the user enter text and style it with a font from assets, bold or italic, a size and a
 * color picked in an AmbilWarna dialog. All controls report to the onClick and font gallery
 * handlers here, which change the EditText tvw directly. On apply, non-empty text is drawn from
 * tvw into the static selectedText, and the activity finishes with Activity.RESULT_OK for the
 * caller to read. Clear finishes with no result set.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvevio.snakephotoframeeditor.photo.adapter.FontAdapter;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextDialogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{

    ImageButton btnColor, btnAdd, btnSub;
    EditText tvw;
    TextView tvwFontSize;
    /**
     * Text size in sp, starting at 30; the floor is 10 and there is no upper bound.
     */
    int mColor, text_Size = 30;
    String[] fontface;
    /**
     * Index of the last chosen font in the FontFamily array.
     */
    int fontposition;
    /**
     * Static, so the caller can read the rendered text after this activity finishes.
     */
    static Bitmap selectedText;
    String text;
    Activity activity;
    Context context;
    Typeface typeface;
    /**
     * Hides the inherited RESULT_OK inside this class, so the apply branch names
     * Activity.RESULT_OK to send the platform value.
     */
    static int RESULT_OK = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_text_dialog);
            // The color picker opens at the current color.
            mColor = Color.BLUE;

            tvw = findViewById(R.id.tvw);
            tvwFontSize = findViewById(R.id.tvwFontSize);
            btnColor = findViewById(R.id.btnColor);
            Gallery galaryFont = findViewById(R.id.fontGalley);
            galaryFont.setAdapter(new FontAdapter(this));
            galaryFont.setOnItemClickListener(this);
            btnColor.setOnClickListener(this);

            findViewById(R.id.btnB).setOnClickListener(this);
            findViewById(R.id.btnI).setOnClickListener(this);
            findViewById(R.id.btnBI).setOnClickListener(this);
            findViewById(R.id.btnN).setOnClickListener(this);

            findViewById(R.id.btnSub).setOnClickListener(this);
            findViewById(R.id.btnAdd).setOnClickListener(this);

            findViewById(R.id.btnApply).setOnClickListener(this);
            findViewById(R.id.btnClear).setOnClickListener(this);

            text = tvw.getText().toString();
            tvw.setTextSize(text_Size);
            tvw.setTextColor(mColor);
            btnColor.setBackgroundColor(mColor);
            fontface = getResources().getStringArray(R.array.FontFamily);
            // Loads the first FontFamily asset into typeface but does not apply it to tvw here.
            typeface = Typeface.createFromAsset(getAssets(), fontface[0]);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    public void LaunchColorPicker() {
        try {
            // The picker opens at mColor; OK updates both the text and the swatch button, and
            // cancel keeps the old color.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, mColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    mColor = color;
                    tvw.setTextColor(mColor);
                    btnColor.setBackgroundColor(mColor);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            });
            dialog.show();
        } catch (Exception io) {
            io.toString();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnB) {
            // Applies the style on top of the current typeface. This is a separate if, but btnB
            // matches none of the ids below, so the chain that follows does nothing for it.
            tvw.setTypeface(tvw.getTypeface(), Typeface.BOLD);
        }

        if (id == R.id.btnI) {
            tvw.setTypeface(tvw.getTypeface(), Typeface.ITALIC);
        } else if (id == R.id.btnBI) {
            tvw.setTypeface(tvw.getTypeface(), Typeface.BOLD_ITALIC);
        } else if (id == R.id.btnN) {
            tvw.setTypeface(tvw.getTypeface(), Typeface.NORMAL);
        } else if (id == R.id.btnColor) {
            LaunchColorPicker();
        } else if (id == R.id.btnAdd) {
            text_Size = text_Size + 1;
            tvw.setTextSize(text_Size);
            tvwFontSize.setText("fontSize: " + text_Size);
        } else if (id == R.id.btnSub) {

            // The floor is 10: pressing at 10 keeps the size at 10.
            if (text_Size > 10) {
                text_Size = text_Size - 1;
                tvw.setTextSize(text_Size);
                tvwFontSize.setText("fontSize: " + text_Size);
            } else {
                text_Size = 10;
                tvw.setTextSize(text_Size);
                tvwFontSize.setText("fontSize: " + text_Size);
            }

        } else if (id == R.id.btnApply) {
            text = tvw.getText().toString();

            if (text.length() != 0) {
                Intent intent = new Intent();
                // The result is set before the bitmap is built; both are in place when finish
                // runs.
                setResult(Activity.RESULT_OK, intent);

                selectedText = textIntoBitmap();
                finish();
            } else {
                // Empty text stays on screen with an error and sets no result.
                tvw.setError("enter text here !");
            }

        } else if (id == R.id.btnClear) {
            finish();
        }

    }

    /**
     * Hides focus, background and cursor so the capture shows only the text. The cache is copied
     * before caching is turned off, because turning it off discards the cache.
     */
    public Bitmap textIntoBitmap() {
        tvw.setFocusable(false);
        tvw.setBackgroundColor(Color.TRANSPARENT);
        tvw.setCursorVisible(false);
        tvw.setDrawingCacheEnabled(true);
        tvw.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(tvw.getDrawingCache());
        tvw.setDrawingCacheEnabled(false);
        return b;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fontposition = position;
        // Position must lie within FontFamily; each entry names an asset path.
        typeface = Typeface.createFromAsset(getAssets(),fontface[position]);
        tvw.setTypeface(typeface);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same as onItemSelected; the gallery is wired to this click handler in onCreate.
        fontposition = position;
        typeface = Typeface.createFromAsset(getAssets(),fontface[position]);
        tvw.setTypeface(typeface);
    }
}

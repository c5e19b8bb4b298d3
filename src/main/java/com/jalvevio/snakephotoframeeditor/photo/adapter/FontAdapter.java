/*
 * Supplies preview cells for a font list. Each cell is a TextView showing "ABC" in the typeface
 * loaded from the asset path at that position of the FontFamily string array.
 */
package com.jalvevio.snakephotoframeeditor.photo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvevio.snakephotoframeeditor.photo.R;

public class FontAdapter extends BaseAdapter {

    Context context;


    /**
     * Static, so all instances share it, and each new FontAdapter replaces the array for every
     * instance.
     */
    public static String[] fontface;
    /**
     * typeface and text_View hold the values from the most recent getView call.
     */
    public Typeface typeface;
    public TextView text_View;

    public FontAdapter(Context c) {
        this.context = c;

        fontface = c.getResources().getStringArray(R.array.FontFamily);
    }

    @Override
    public int getCount() {
        return fontface.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call, and convertView is not reused.
        this.text_View = new TextView(this.context);
        // Each fontface entry is an asset path, and createFromAsset throws if the file is missing.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), fontface[position]);
        this.text_View.setTypeface(this.typeface);
        this.text_View.setText("ABC");
        this.text_View.setPadding(4, 4, 4, 4);
        this.text_View.setTextColor(Color.WHITE);
        this.text_View.setBackgroundColor(Color.BLACK);
        this.text_View.setGravity(Gravity.CENTER);
        this.text_View.setTextSize(20);
        this.text_View.setWidth(200);
        this.text_View.setHeight(120);
        return this.text_View;
    }
}

package com.jalvevio.snakephotoframeeditor.photo.util;

import android.graphics.Bitmap;

import com.jalvevio.snakephotoframeeditor.photo.R;

import java.io.File;

/**
 * State shared between the editor and the croppers: the picked photo, its file, and the crop
 * result.
 */
public class AppConstant {
    /**
     * These static fields outlive any one activity, and nothing here clears them.
     */
    public static Bitmap startBmp;
    /**
     * The result of the last crop, which EditActivity shows after CROP_IMAGE.
     */
    public static Bitmap freeCrop;
    public static File selectedFile;

    /**
     * Outlines shown while placing a shape; cutShapeArray holds the same shapes filled, used as the
     * mask and as the dialog's icons. Both are indexed by the same position.
     */
    public static int[] shapeArray = {R.drawable.border_shape1, R.drawable.border_shape2, R.drawable.border_shape3, R.drawable.border_shape4};
    /**
     * Must match shapeArray in both length and order.
     */
    public static int[] cutShapeArray = {R.drawable.cut_shape1, R.drawable.cut_shape2, R.drawable.cut_shape3, R.drawable.cut_shape4};
}

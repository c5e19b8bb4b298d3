/*
 * Application subclass that only holds two public, mutable static strings: a font file name and a
 * store-page address prefix.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Application;

public class AppHelper extends Application {

    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
}

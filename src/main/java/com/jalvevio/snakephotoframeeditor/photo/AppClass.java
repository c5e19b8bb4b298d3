package com.jalvevio.snakephotoframeeditor.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppClass {

    /** Opens this app's store page: the store link prefix with this app's package id appended. */
    public static void RateApp(Context context) {
        // Throws ActivityNotFoundException when no app on the device can open the link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.rate_url + context.getPackageName())));
    }
}

/*
 * Shows the privacy policy layout; it reads no extras and sets no result.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's privacy policy.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}

/*
 * Shows the activity_jnimage_watcher layout and adds no behavior of its own.
 */
package com.alritra.shop.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alritra.shop.R;

public class JNImageWatcherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnimage_watcher);
    }
}

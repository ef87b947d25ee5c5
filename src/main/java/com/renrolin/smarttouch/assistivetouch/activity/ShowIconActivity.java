/*
 * Calls restartService on the application and closes, without showing a layout.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.app.Activity;
import android.os.Bundle;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;

/**
 * Opened from the hidden-icon notification: restarts the service, which puts the icon and the
 * running notification back, and closes.
 */
public class ShowIconActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((EasyTouchApplication) getApplicationContext()).restartService();
        finish();
    }
}

/*
 * Checks NavigationService's static instance. If the service is connected, it asks it for the
 * screenshot global action. If not, it opens the system accessibility settings and shows a long
 * toast. It sets no layout and always finishes straight away.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.renrolin.smarttouch.assistivetouch.service.NavigationService;

import unnamed.ToastHelper;

/**
 * Takes a screenshot through NavigationService, or sends the user to turn it on, and closes.
 */
public class ScreenShotActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is set only while the service is connected, so null means accessibility is off
        // for it.
        if (NavigationService.instance != null) {
            NavigationService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
        } else {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ToastHelper.show(this, "Turn on accessibility for Assistive Touch " + " to use this function", Toast.LENGTH_LONG);
        }
        finish();
    }
}

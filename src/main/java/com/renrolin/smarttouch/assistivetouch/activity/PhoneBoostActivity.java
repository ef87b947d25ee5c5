/*
 * Runs a boost through ControllerHub with true and finishes at once, without setting a layout.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ControllerHub;

/**
 * Opened by the notification's boost button: boosts at once and closes.
 */
public class PhoneBoostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ControllerHub(this).getBoostController().boost(true);
        finish();
    }
}

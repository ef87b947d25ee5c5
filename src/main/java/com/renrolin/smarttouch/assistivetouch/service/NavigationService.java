/*
 * Stores itself in the static instance when the system connects it and clears it on unbind or
 * destroy. Other code checks instance for null before calling performGlobalAction on it. Every
 * accessibility event and interruption is ignored.
 */
package com.renrolin.smarttouch.assistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Runs global actions (back, notifications, power dialog, screenshot) for the app while the user
 * has it turned on in the accessibility settings. instance is null otherwise.
 */
public class NavigationService extends AccessibilityService {
    public static NavigationService instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared here as well as in onDestroy, whichever runs first.
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}

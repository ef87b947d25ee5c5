package com.renrolin.smarttouch.assistivetouch.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component that lets the app lock the screen (policy force-lock).
 */
public class EasyTouchDeviceAdminReceiver extends DeviceAdminReceiver {
}

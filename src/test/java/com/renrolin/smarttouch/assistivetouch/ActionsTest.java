/*
 * Drives the popup's actions under Robolectric. Each test starts the service through Host, opens
 * the popup by tapping the floating icon and taps grid items by action id. It then checks the
 * shadowed system services, the activities started and the toasts. Most toggles live on the device
 * page, which item 1001 opens. NavigationService.instance and the animator duration scale are
 * shared between tests, so tearDown resets both.
 */
package com.renrolin.smarttouch.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.GridView;

import com.renrolin.smarttouch.assistivetouch.activity.AllAppActivity;
import com.renrolin.smarttouch.assistivetouch.activity.MainActivity;
import com.renrolin.smarttouch.assistivetouch.activity.PhoneBoostActivity;
import com.renrolin.smarttouch.assistivetouch.activity.ScreenShotActivity;
import com.renrolin.smarttouch.assistivetouch.datamodel.AppInfo;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchDeviceAdminReceiver;
import com.renrolin.smarttouch.assistivetouch.service.NavigationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.ActionIds;
import unnamed.ActionPopup;

/** The popup's actions, run through the service's handlers as the popup calls them. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private final Context app = Host.app();

    @After
    public void tearDown() {
        // Both outlive a single test: without this, a later test would see a leftover navigation
        // service or instant animations.
        NavigationService.instance = null;
        ValueAnimator.setDurationScale(1);
    }

    /**
     * Starts the service, opens the popup and moves it to the device page by tapping 1001. The
     * same popup object stays in use across the page change.
     */
    private static ActionPopup devicePage() {
        Host.startService();
        ActionPopup popup = Host.tapIcon();
        Host.tap(popup, 1001);
        return popup;
    }

    /**
     * Takes the oldest started activity not yet read, so successive calls check the starts in
     * order.
     */
    private static String nextAction() {
        return Host.nextActivity().getAction();
    }

    @Test
    public void togglesChangeTheDeviceAndTheirItems() {
        // A camera with a flash is registered as id 0, so the flashlight item has a torch to
        // switch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", flash);
        // Set before the popup opens, so the first check shows that the item's state is read from
        // the setting, 1 for on.
        ShadowSettings.setAirplaneMode(true);
        ActionPopup popup = devicePage();
        assertEquals(1, ActionIds.AIRPLANE_MODE.getState());
        WifiManager wifi = app.getSystemService(WifiManager.class);
        boolean wifiWas = wifi.isWifiEnabled();
        Host.tap(popup, 1005);
        // Compared with the prior state rather than a fixed value, since the tap flips whatever
        // the shadow started with. The item's state then mirrors the new value as 1 or 0;
        // Bluetooth below works the same way.
        assertNotEquals(wifiWas, wifi.isWifiEnabled());
        assertEquals(wifi.isWifiEnabled() ? 1 : 0, ActionIds.WIFI.getState());
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothWas = bluetooth.isEnabled();
        Host.tap(popup, 1007);
        assertNotEquals(bluetoothWas, bluetooth.isEnabled());
        assertEquals(bluetooth.isEnabled() ? 1 : 0, ActionIds.BLUETOOTH.getState());
        Host.tap(popup, 1008);
        // The roaming item opens the roaming settings screen instead of switching anything itself.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextAction());
        Host.tap(popup, 1010);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(1, ActionIds.FLASHLIGHT.getState());
        AudioManager audio = app.getSystemService(AudioManager.class);
        Host.tap(popup, 1012);
        // One tap moves the ringer to vibrate, and the item's state holds the ringer-mode constant
        // itself rather than 0 or 1.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ActionIds.RINGER_MODE.getState());
        Host.tap(popup, 1017);
        // Auto-rotate is checked in the system setting, and its item is looked up by id through
        // ActionIds.get.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(1, ActionIds.get(1017).getState());
    }

    @Test
    public void lockAsksForDeviceAdminThenLocks() {
        Host.startService();
        Host.tap(Host.tapIcon(), 1000);
        // Without an active admin, the lock item first asks for device admin. Once the shadow
        // marks the receiver as active, the lock tap on a fresh popup locks the keyguard.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextAction());
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, EasyTouchDeviceAdminReceiver.class));
        Host.tap(Host.tapIcon(), 1000);
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void volumeKeysStepAndLongPressesGoToTheEnds() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volume starts at 5, so one 1016 tap gives 6 and two 1015 taps then give 4. The long
        // presses jump to the stream maximum and to 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActionPopup popup = devicePage();
        Host.tap(popup, 1016);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Host.tap(popup, 1015);
        Host.tap(popup, 1015);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Host.longPress(popup, Host.find(popup, 1016));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Host.longPress(popup, Host.find(popup, 1015));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void systemActionsOpenTheirScreensOrGoThroughNavigationService() {
        Host.startService();
        Host.tap(Host.tapIcon(), 1006);
        // A long press on 1001, unlike the tap that opens the device page, opens device info.
        assertEquals(Settings.ACTION_SETTINGS, nextAction());
        ActionPopup popup = Host.tapIcon();
        Host.longPress(popup, Host.find(popup, 1001));
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, nextAction());
        popup = Host.tapIcon();
        // 1024 switches the grid to another page, where 1025 starts MainActivity.
        Host.tap(popup, 1024);
        Host.tap(popup, 1025);
        assertEquals(MainActivity.class.getName(), Host.nextActivity().getComponent().getClassName());
        Host.tap(Host.tapIcon(), 1018);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextAction());
        // With accessibility on and a NavigationService instance set, 1022 on that page becomes
        // exactly one global back action.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        NavigationService.instance = Robolectric.setupService(NavigationService.class);
        popup = Host.tapIcon();
        Host.tap(popup, 1024);
        Host.tap(popup, 1022);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(NavigationService.instance).getGlobalActionsPerformed());
    }

    @Test
    public void cleanAndBoostEndOtherAppsProcesses() {
        // One other app's process is listed, so the clean tap must end that package and report a
        // count of 1.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("game", 42, new String[]{"com.example.game"});
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        shadowOf(activityManager).setProcesses(Collections.singletonList(game));
        Host.startService();
        Host.tap(Host.tapIcon(), 1002);
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        assertEquals("1 apps cleaned", ShadowToast.getTextOfLatestToast());
        ActionPopup popup = Host.tapIcon();
        // The boost item keeps the popup open while its animation runs. After 1000 ms the popup
        // has closed and a toast beginning with Boosted has been shown.
        Host.tap(popup, 1009);
        assertTrue(popup.isShowing());
        Host.idle(1000);
        assertFalse(popup.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Boosted"));
        // With a duration scale of 0 the animation ends at once, so the popup is already closed
        // right after the tap.
        ValueAnimator.setDurationScale(0);
        popup = Host.tapIcon();
        Host.tap(popup, 1009);
        assertFalse(popup.isShowing());
        ShadowToast.reset();
        // PhoneBoostActivity gives the same boost toast when it is created on its own.
        Robolectric.buildActivity(PhoneBoostActivity.class).create();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Boosted"));
    }

    /**
     * Finds the notes app's position, which depends on how the adapter orders the installed apps.
     * The app must be installed first, since the scan stops only on a match.
     */
    private static int notesPosition(GridView apps) {
        int pos = 0;
        while (!((ResolveInfo) apps.getAdapter().getItem(pos)).activityInfo.packageName.equals("com.example.notes")) {
            pos++;
        }
        return pos;
    }

    @Test
    public void allAppsLaunchesTheAppOrHandsItToTheService() {
        EasyTouchServiceTest.installNotes();
        Host.startService();
        Host.tap(Host.tapIcon(), 1003);
        // Started with the lauch_app extra, a grid click starts the app and finishes the activity.
        // Started with a pos extra, the click instead sends the service an intent that carries the
        // app as add_app_key along with the same pos.
        Activity launcher = Robolectric.buildActivity(AllAppActivity.class, new Intent().putExtra("lauch_app", true)).setup().get();
        GridView apps = (GridView) launcher.findViewById(R.id.all_app_gv_apps);
        apps.performItemClick(null, notesPosition(apps), 0);
        assertEquals("com.example.notes", Host.nextActivity().getComponent().getPackageName());
        assertTrue(launcher.isFinishing());
        Activity picker = Robolectric.buildActivity(AllAppActivity.class, new Intent().putExtra("pos", 2)).setup().get();
        apps = (GridView) picker.findViewById(R.id.all_app_gv_apps);
        apps.performItemClick(null, notesPosition(apps), 0);
        Intent sent = shadowOf(Host.app()).getNextStartedService();
        assertEquals("com.example.notes", ((AppInfo) sent.getParcelableExtra("add_app_key")).getPackageName());
        assertEquals(2, sent.getIntExtra("pos", -1));
    }

    @Test
    public void screenshotGoesThroughNavigationServiceOrToAccessibilitySettings() {
        Host.startService();
        ActionPopup popup = Host.tapIcon();
        // 1021 starts ScreenShotActivity. Created without a navigation service, that activity
        // opens accessibility settings; with one, it requests a single global screenshot action.
        Host.tap(popup, 1021);
        Intent screenshot = Host.nextActivity();
        assertEquals(ScreenShotActivity.class.getName(), screenshot.getComponent().getClassName());
        Robolectric.buildActivity(ScreenShotActivity.class, screenshot).create();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextAction());
        NavigationService.instance = Robolectric.setupService(NavigationService.class);
        Robolectric.buildActivity(ScreenShotActivity.class, screenshot).create();
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT),
                shadowOf(NavigationService.instance).getGlobalActionsPerformed());
    }
}

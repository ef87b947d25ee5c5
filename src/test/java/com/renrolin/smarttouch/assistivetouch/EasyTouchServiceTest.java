/*
 * Runs the floating-icon service under Robolectric and plays the user on its overlay. Stored
 * settings shape the icon, touches drag or long-press it, and taps open the popup and its pages.
 * Sliders and favorites write back to the system and to preferences. Each test starts the service
 * through Host, and some then hand it further start intents to mimic other components.
 * installNotes also gives the other test classes their installed app.
 */
package com.renrolin.smarttouch.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.activity.AllAppActivity;
import com.renrolin.smarttouch.assistivetouch.activity.ShowIconActivity;
import com.renrolin.smarttouch.assistivetouch.datamodel.AppInfo;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActionItem;
import unnamed.ActionPopup;
import unnamed.FloatingView;
import unnamed.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceTest {
    private final EasyTouchApplication app = (EasyTouchApplication) Host.app();

    /**
     * Ticker text of the last foreground notification, which tells whether the icon is shown or
     * hidden.
     */
    private static String ticker(ServiceController<EasyTouchService> service) {
        return shadowOf(service.get()).getLastForegroundNotification().tickerText.toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds an event with down and event times of 0 and no meta state, enough for the icon's
        // touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Installs an app with a launcher activity, as the favorites and the app list need. */
    static void installNotes() {
        // Needs both a package entry and a launcher-filtered activity: launcher queries find the
        // app through the filter, and the icon gives it something to draw.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(Host.app().getPackageManager()).installPackage(info);
        shadowOf(Host.app().getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable(Color.GREEN));
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(notes, filter);
    }

    @Test
    public void startShowsStoredIconAndForegroundNotification() {
        // Stored before the start, these must show on the icon as a child 80 px wide, alpha 0.54
        // and the theme 2 drawable.
        app.setIconSize(30);
        app.setIconAlpha(50);
        app.setIconTheme(2);
        ServiceController<EasyTouchService> service = Host.startService();
        FloatingView icon = Host.icon();
        assertEquals(80, icon.getChildAt(0).getLayoutParams().width);
        assertEquals(0.54f, icon.getAlpha(), 0.001f);
        ImageView image = (ImageView) icon.findViewById(R.id.floatingview_icon);
        assertEquals(R.drawable.icon_theme_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Id 101 and the custom layout identify the service's foreground notification.
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(R.layout.custom_notification, shadowOf(service.get()).getLastForegroundNotification().contentView.getLayoutId());
        assertTrue(ticker(service).endsWith("is running"));
    }

    @Test
    public void dragMovesTheIconWithoutATap() {
        Host.startService();
        FloatingView icon = Host.icon();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // The finger moves from (10, 10) to (110, 60), 100 px right and 50 px down, so the window
        // must shift by exactly that. An UP after a move must open no dialog.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 110, 60);
        touch(icon, MotionEvent.ACTION_UP, 110, 60);
        Host.idle(1000);
        assertEquals(x + 100, params.x);
        assertEquals(y + 50, params.y);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void tapsRunTheConfiguredActions() {
        // Two clicks in a row then start the still-image camera once the 1000 ms idle has passed.
        app.setOption("double_click", 1028);
        Host.startService();
        ActionPopup popup = Host.tapIcon();
        assertTrue(popup.isShowing());
        // The icon is GONE while the popup shows; dismissing the popup and idling brings it back.
        assertEquals(View.GONE, Host.icon().getVisibility());
        popup.dismiss();
        Host.idle(0);
        assertEquals(View.VISIBLE, Host.icon().getVisibility());
        Host.icon().performClick();
        Host.icon().performClick();
        Host.idle(1000);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Host.nextActivity().getAction());
    }

    @Test
    public void longPressHidesTheIconUntilShowIconActivity() {
        ServiceController<EasyTouchService> service = Host.startService();
        // A DOWN with no UP, held for 1000 ms, counts as a long press: it removes the icon's
        // window and changes the ticker.
        touch(Host.icon(), MotionEvent.ACTION_DOWN, 10, 10);
        Host.idle(1000);
        assertNull(Host.icon());
        assertTrue(ticker(service).endsWith("in here"));
        // ShowIconActivity asks for the icon back through a service start, and the test passes
        // that recorded intent to the running controller itself.
        Robolectric.buildActivity(ShowIconActivity.class).create();
        service.withIntent(shadowOf(Host.app()).getNextStartedService()).startCommand(0, 2);
        assertNotNull(Host.icon());
        assertTrue(ticker(service).endsWith("is running"));
        touch(Host.icon(), MotionEvent.ACTION_DOWN, 10, 10);
        Host.idle(1000);
        service.destroy();
    }

    @Test
    public void subPagesOpenFromPageOneAndGoBack() {
        Host.startService();
        ActionPopup popup = Host.tapIcon();
        // Page one holds as many items as the application's default action list.
        assertEquals(app.getDefaultActions().size(), Host.grid(popup).getAdapter().getCount());
        View deviceControls = popup.findViewById(R.id.main_popup_device_controls);
        // 1001 reveals the device controls panel and its toggles, and 1014 returns to page one and
        // hides it. 1024 opens a page without 1001, and 1003 opens the favorites, whose first slot
        // is the add item 1013.
        Host.tap(popup, 1001);
        assertEquals(View.VISIBLE, deviceControls.getVisibility());
        assertTrue(Host.find(popup, 1005) >= 0);
        Host.tap(popup, 1014);
        assertEquals(View.GONE, deviceControls.getVisibility());
        Host.tap(popup, 1024);
        assertTrue(Host.find(popup, 1019) >= 0);
        assertEquals(-1, Host.find(popup, 1001));
        Host.tap(popup, 1014);
        Host.tap(popup, 1003);
        assertEquals(1013, ((ActionItem) Host.grid(popup).getAdapter().getItem(0)).getActionId());
    }

    @Test
    public void devicePageSlidersSetBrightnessTimeoutAndVolume() {
        Host.startService();
        ActionPopup popup = Host.tapIcon();
        Host.tap(popup, 1001);
        ((SeekBar) popup.findViewById(R.id.main_popup_bright_control_sblevel)).setProgress(200);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        SeekBar timeout = (SeekBar) popup.findViewById(R.id.main_popup_bright_control_sbtimeout);
        timeout.setProgress(3);
        // Step 3 reads 2 min and is stored as 120000 ms, that is 2 × 60 × 1000.
        assertEquals("2 min", ((TextView) popup.findViewById(R.id.main_popup_bright_control_tvtimeout)).getText().toString());
        shadowOf(timeout).getOnSeekBarChangeListener().onStopTrackingTouch(timeout);
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        SeekBar media = (SeekBar) popup.findViewById(R.id.main_popup_sound_sb_media);
        media.setProgress(4);
        shadowOf(media).getOnSeekBarChangeListener().onStopTrackingTouch(media);
        assertEquals(4, ((AudioManager) app.getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void favoriteIsAddedLaunchedAndEmptied() {
        installNotes();
        ServiceController<EasyTouchService> service = Host.startService();
        ActionPopup popup = Host.tapIcon();
        Host.tap(popup, 1003);
        // Slot 0's add item starts AllAppActivity with pos 0. The choice is then delivered as a
        // start intent carrying add_app_key and pos, after which the stored list begins with the
        // package followed by 1013.
        Host.tap(popup, 1013);
        Intent pick = Host.nextActivity();
        assertEquals(AllAppActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("pos", -1));
        service.withIntent(Host.startIntent().putExtra("add_app_key", new AppInfo("Notes", "com.example.notes"))
                .putExtra("pos", 0)).startCommand(0, 2);
        assertTrue(PrefsManager.getInstance(app).getString("list_favor", "").startsWith("com.example.notes,1013"));
        // The favorite's item carries id 2000, and tapping it starts the app.
        Host.tap(popup, 2000);
        assertEquals("com.example.notes", Host.nextActivity().getComponent().getPackageName());
        popup = Host.tapIcon();
        Host.tap(popup, 1003);
        // A long press empties slot 0, so it shows the add item again and the stored list begins
        // 1013,1013.
        Host.longPress(popup, 0);
        assertEquals(1013, ((ActionItem) Host.grid(popup).getAdapter().getItem(0)).getActionId());
        assertTrue(PrefsManager.getInstance(app).getString("list_favor", "").startsWith("1013,1013"));
    }

    @Test
    public void stopEndsTheServiceSavingFavoritesAndRemovingTheOverlay() {
        ServiceController<EasyTouchService> service = Host.startService();
        // The stop action makes the service stop itself. destroy then removes the overlay and must
        // leave a non-empty favorites string in the preferences.
        service.withIntent(new Intent(app, EasyTouchService.class).setAction("com.truiton.foregroundservice.action.stopforeground"))
                .startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(Host.icon());
        assertFalse(PrefsManager.getInstance(app).getString("list_favor", "").isEmpty());
    }
}

/*
 * Tests MainActivity under Robolectric: each test launches it through launch, which sets the
 * overlay permission first, then clicks views, confirms dialogs with clickOk and reads the intents
 * the activity asked to start. started and serviceAction take intents off Robolectric's queues, so
 * each call sees the next intent, and tests discard the launch intent before checking a later one.
 * Static flags on MainActivity and the BillingHelper stub outlive a test, so tearDown puts them
 * back.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.GradientDrawable;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.Host;
import com.renrolin.smarttouch.assistivetouch.R;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchDeviceAdminReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import unnamed.BillingHelper;
import unnamed.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application object, used to read stored settings and the colour and icon lists the
     * pickers show.
     */
    private final EasyTouchApplication app = (EasyTouchApplication) Host.app();

    @After
    public void tearDown() {
        // Without this reset, a purchase or ad setting made in one test would carry into the next.
        MainActivity.isAdFree = false;
        BillingHelper.setPaid(false);
        MainActivity.adsEnabled = true;
    }

    /**
     * setup() runs create, start and resume, which decide between starting the service and asking
     * for the permission, so the flag must be set first.
     */
    private static MainActivity launch(boolean overlaysAllowed) {
        ShadowSettings.setCanDrawOverlays(overlaysAllowed);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void clickOk() {
        // Always acts on the most recently shown dialog, so the order of clicks decides which
        // dialog is answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_btn_ok).performClick();
    }

    /**
     * Gives "action data", for example "android.intent.action.DELETE package:…", or ends in "null"
     * when the intent has no data.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    private static String serviceAction(Activity activity) {
        return shadowOf(activity).getNextStartedService().getAction();
    }

    @Test
    public void launchWithOverlaysAllowedStartsTheServiceWithTheSwitchOn() {
        MainActivity activity = launch(true);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.main_switch_sw_onoff)).isChecked());
        assertEquals("com.truiton.foregroundservice.action.startforeground", serviceAction(activity));
    }

    @Test
    public void launchWithoutOverlaysAsksForThemUntilAllowed() {
        MainActivity activity = launch(false);
        // Without the permission, the activity opens the overlay settings for a result and shows
        // the reminder toast.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals(activity.getString(R.string.str_permission_remind), ShadowToast.getTextOfLatestToast());
        // A cancelled result leads to a dialog whose OK asks again; only the later RESULT_OK, with
        // the permission now granted, starts the service.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        clickOk();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("com.truiton.foregroundservice.action.startforeground", serviceAction(activity));
    }

    @Test
    public void switchAndItsRowStopAndStartTheService() {
        MainActivity activity = launch(true);
        // Takes the start intent from launch off the queue so the next read sees the stop.
        serviceAction(activity);
        ((SwitchCompat) activity.findViewById(R.id.main_switch_sw_onoff)).setChecked(false);
        assertEquals("com.truiton.foregroundservice.action.stopforeground", serviceAction(activity));
        // Tapping the row turns the switch back on and starts the service again.
        click(activity, R.id.main_switch_container);
        assertEquals("com.truiton.foregroundservice.action.startforeground", serviceAction(activity));
    }

    @Test
    public void brandsGetTheAutoStartRowAndTheGuideOnTheSecondLaunch() {
        // With the default brand the auto-start row stays hidden.
        assertEquals(View.GONE, launch(true).findViewById(R.id.main_init_setting_container).getVisibility());
        ShadowBuild.setBrand("Xiaomi");
        // Cleared so that the dialog checked next can only come from the second launch.
        ShadowDialog.reset();
        MainActivity second = launch(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The launch counter is 2 here, the launch on which the brand dialog is shown.
        assertEquals(2, PrefsManager.getInstance(app).getInt(MainActivity.launchTimeKey, 0));
        assertEquals(View.VISIBLE, second.findViewById(R.id.main_init_setting_container).getVisibility());
        click(second, R.id.main_init_setting_container);
        assertEquals("miui.intent.action.LICENSE_MANAGER null", started(second));
        // The guide screen opens only after a one-second delay.
        Host.idle(1000);
        Intent guide = shadowOf(second).getNextStartedActivity();
        assertEquals(GuildActivity.class.getName(), guide.getComponent().getClassName());
        Activity guild = Robolectric.buildActivity(GuildActivity.class, guide).setup().get();
        click(guild, R.id.guild_btn_ok);
        assertTrue(guild.isFinishing());
        ShadowDialog.reset();
        launch(true);
        // A third launch shows no dialog and leaves the counter at 2, so the dialog appears only
        // on the second launch.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(2, PrefsManager.getInstance(app).getInt(MainActivity.launchTimeKey, 0));
    }

    @Test
    public void pickedColourIsStoredAndPaintsThePopup() {
        MainActivity activity = launch(true);
        serviceAction(activity);
        click(activity, R.id.main_color_setting_container);
        ViewGroup swatches = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picker_grid);
        assertEquals(app.getBackgroundColors().length, swatches.getChildCount());
        // Only the first swatch carries the tick mark when the picker opens.
        assertEquals("\u2713", ((android.widget.TextView) swatches.getChildAt(0)).getText().toString());
        swatches.getChildAt(3).performClick();
        int color = app.getBackgroundColors()[3];
        assertEquals(color, app.getBackgroundColor());
        // Picking a colour restarts the service so the popup uses the new colour.
        assertEquals("com.truiton.foregroundservice.action.startforeground", serviceAction(activity));
        GradientDrawable background = (GradientDrawable) Host.tapIconAfterStart().getBackgroundView().getBackground();
        // The popup's fill is the picked colour with the alpha byte lowered by 0x0E, e.g.
        // 0xFF2196F3 becomes 0xF12196F3.
        assertEquals(color - 0x0E000000, background.getColor().getDefaultColor());
    }

    @Test
    public void pickedIconThemeIsStored() {
        MainActivity activity = launch(true);
        serviceAction(activity);
        click(activity, R.id.main_floating_icon_setting_theme_container);
        ViewGroup icons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picker_grid);
        assertEquals(app.getIconResources().size(), icons.getChildCount());
        icons.getChildAt(4).performClick();
        // The picked position (4) is the stored icon index.
        assertEquals(4, app.getIconIndex());
        assertEquals("com.truiton.foregroundservice.action.startforeground", serviceAction(activity));
    }

    @Test
    public void vipUpgradeStaysUnpaidUntilTheStoreSaysPaid() {
        MainActivity activity = launch(true);
        click(activity, R.id.main_other_vip_container);
        clickOk();
        // The stub answers unpaid by default, so the first purchase fails with this toast and ads
        // stay on.
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isAdFree);
        BillingHelper.setPaid(true);
        click(activity, R.id.main_other_vip_container);
        clickOk();
        // Once the stub answers paid, the same flow sets ad-free and hides the VIP row.
        assertTrue(MainActivity.isAdFree);
        assertEquals(View.GONE, activity.findViewById(R.id.main_other_vip_container).getVisibility());
    }

    @Test
    public void storeLinksFollowTheRemoteConfig() {
        MainActivity activity = launch(true);
        // Common start of every store details link checked below.
        String details = "android.intent.action.VIEW https://play.google.com/store/apps/details?id=";
        click(activity, R.id.main_other_rate_container);
        assertEquals(details + app.getPackageName(), started(activity));
        click(activity, R.id.main_other_share_container);
        assertTrue(started(activity).endsWith("developer?id=Sample+Studio"));
        click(activity, R.id.main_iv_more_container);
        assertEquals(Intent.ACTION_CHOOSER + " null", started(activity));
        // The task is only constructed, not executed; applyConfig feeds it a config string
        // directly.
        MainActivity.MoreAppsConfigTask task = activity.new MoreAppsConfigTask();
        task.applyConfig("a.b");
        click(activity, R.id.main_more_detail_container);
        assertEquals(details + "a.b", started(activity));
        // More-detail opens two screens, the details page and then a store search.
        assertTrue(started(activity).contains("search?q="));
        MainActivity.openBoosterStore(activity);
        assertEquals(details + "a.b", started(activity));
        // With this four-word config, the new-app row opens the second word and the booster store
        // the third, and ads end up turned off.
        task.applyConfig("1bad c.d e.f 0");
        click(activity, R.id.main_iv_new_container);
        assertEquals(details + "c.d", started(activity));
        MainActivity.openBoosterStore(activity);
        assertEquals(details + "e.f", started(activity));
        assertFalse(MainActivity.adsEnabled);
        task.applyConfig("g.h c.d e.f x");
        // After this config the stored value under fbAdsKey is false.
        assertFalse(PrefsManager.getInstance(app).getBoolean(MainActivity.fbAdsKey, true));
        // This config turns ads back on.
        task.applyConfig("com.att.swipe.assistivetouch com.att.swipe.assistivetouch booster.optimizer.cleaner 1");
        assertTrue(MainActivity.adsEnabled);
    }

    @Test
    public void uninstallRemovesTheDeviceAdminThenAsksToUninstall() {
        ComponentName admin = new ComponentName(app, EasyTouchDeviceAdminReceiver.class);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        // The app's admin receiver starts out active, so uninstalling has to remove it first.
        shadowOf(dpm).setActiveAdmin(admin);
        MainActivity activity = launch(true);
        click(activity, R.id.main_other_uninstall_container);
        clickOk();
        // The first OK removes the device admin; the second dialog's OK then asks to delete the
        // package.
        assertFalse(dpm.isAdminActive(admin));
        clickOk();
        assertEquals(Intent.ACTION_DELETE + " package:" + app.getPackageName(), started(activity));
    }
}

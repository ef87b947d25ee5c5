/*
 * Main settings screen of a floating-touch overlay app: it checks the draw-over-other-apps
 * permission, starts or stops the overlay service, and routes taps on each settings row to
 * dialogs, other activities or store pages. onCreate wires things in a fixed order: app init,
 * layout, fonts, stored flags and launch count, the service switch, row listeners, tints,
 * typefaces and the vendor-setup row. It ends by starting a background task that fetches a
 * one-line remote config. That task rewrites the static package names used by the store-opening
 * helpers and the static adsEnabled flag, which it also saves in preferences. Permission requests
 * come back through onActivityResult, which starts the service once the permission has been
 * granted.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nanco.Agent;
import com.nanco.Mz;
import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.R;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchDeviceAdminReceiver;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import unnamed.BillingHelper;
import unnamed.InterstitialAds;
import unnamed.PrefsManager;
import unnamed.OnColorSelectListener;
import unnamed.ColorPickerDialog;
import unnamed.UninstallDialog;
import unnamed.ThemePickerDialog;
import unnamed.BrandGuideDialog;
import unnamed.OverlayPermissionDialog;
import unnamed.DeviceAdminDialog;
import unnamed.VipDialog;
import unnamed.ToastHelper;

public class MainActivity extends Activity {
    private SwitchCompat serviceSwitch;
    private FrameLayout newContainer;
    private RelativeLayout vipContainer;
    private EasyTouchApplication app;
    /**
     * Divisor used by showAdIfDue; with 4, the action counts 0, 4, 8 and so on pass its modulo
     * test.
     */
    private int adInterval = 4;
    private boolean hasStarted = false;
    /**
     * Static, so it is shared by every instance for the life of the process; in this class only a
     * successful purchase in launchPurchaseFlow sets it, and it is not written to preferences
     * here.
     */
    public static boolean isAdFree = false;
    // Number of counted user actions
    private int actionCount = 0;

    boolean fromLayoutSettings = false;

    // Click event keys
    public static String clickBoostEvent = "click_boost";
    public static String clickSettingEvent = "click_setting";

    public static Typeface typefaceBold;
    public static Typeface typefaceMedium;
    public static Typeface typefaceRegular;
    public static String fbAdsKey = "fb_ads";
    /**
     * Preference key for the launch counter that handleLaunchCount reads and caps at 2.
     */
    public static String launchTimeKey = "lauch_time";
    /**
     * Passed with the overlay-permission settings request; onActivityResult matches on it to know
     * the user came back from that screen.
     */
    public static int overlayRequestCode = 1234;
    public static String isPreVipKey = "is_pre_vip";
    public static String isPremiumKey = "is_premium";

    private boolean isPreVip = false;
    private boolean serviceEnabled = true;


    /**
     * Loaded from preferences in onCreate with a default of true, then overwritten by the fourth
     * token of the remote config when one is present.
     */
    public static boolean adsEnabled = true;
    /**
     * Defaults for the three store targets. They are static, so values written by
     * MoreAppsConfigTask are seen by the static open* helpers no matter which activity calls them.
     */
    private static String newAppPackage = "com.att.swipe.assistivetouch";
    private static String moreAppsPackage = "com.att.swipe.assistivetouch";
    private static String boosterPackage = "booster.optimizer.cleaner";

    private void initialize() {

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mz.init(this);
        Agent.start(this);
        // The application object holds the panel color and icon theme that the color and theme
        // pickers below read and write.
        app = (EasyTouchApplication) getApplicationContext();
        app.init();

        setContentView(R.layout.activity_main);

        initialize();

        Log.d("TEST", "OnCreate...");

        // Initialize font typeface
        typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        // The typefaces are static and must be loaded before applyTypefaces runs near the end of
        // onCreate, which applies the medium and regular faces.
        typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        // Read stored VIP and ads flags
        isPreVip = PrefsManager.getInstance(MainActivity.this).getBoolean(isPreVipKey, false);
        // Stays true until the remote config has saved a value under this key at least once.
        adsEnabled = PrefsManager.getInstance(MainActivity.this).getBoolean(fbAdsKey, true);
        // Runs early so that on the second launch the brand guide dialog is built before the rest
        // of the screen is wired.
        handleLaunchCount();

        serviceSwitch = findViewById(R.id.main_switch_sw_onoff);
        // Set before the listener is attached, so it does not fire onCheckedChanged; the service
        // is started directly below instead.
        serviceSwitch.setChecked(true);

        // Without the permission the system settings screen opens, and onActivityResult starts the
        // service when the user returns with it granted.
        if (!hasOverlayPermission(this)) {
            requestOverlayPermission();
        }
        else {
            startOverlayService();
            Log.d("start service", "start service1");
        }

        serviceSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any exception from starting or stopping the service is shown in a long toast
                // instead of escaping the callback.
                try {
                    if (isChecked) {
                        if (!hasOverlayPermission(MainActivity.this)) {
                            requestOverlayPermission();
                        } else {
                            startOverlayService();
                            Log.d("start service", "start service2");
                        }
                        // Set to true even when only the permission request was launched and the
                        // service has not started yet.
                        serviceEnabled = true;
                    } else {
                        stopOverlayService();
                        serviceEnabled = false;
                        Log.d("start service", "stop service");
                    }
                    // Turning the switch on and turning it off each count as one action for
                    // showAdIfDue.
                    showAdIfDue();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "error" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Every row shares clickListener, which dispatches on the clicked view's id.
        RelativeLayout switchContainer = findViewById(R.id.main_switch_container);
        switchContainer.setOnClickListener(clickListener);

        RelativeLayout initSettingContainer = findViewById(R.id.main_init_setting_container);
        initSettingContainer.setOnClickListener(clickListener);

        RelativeLayout layoutSetting = findViewById(R.id.main_layout_setting_container);
        layoutSetting.setOnClickListener(clickListener);

        RelativeLayout colorSetting = findViewById(R.id.main_color_setting_container);
        colorSetting.setOnClickListener(clickListener);


        RelativeLayout moreDetailContainer = findViewById(R.id.main_more_detail_container);
        moreDetailContainer.setOnClickListener(clickListener);

        RelativeLayout floatingIconSettingTheme = findViewById(R.id.main_floating_icon_setting_theme_container);
        floatingIconSettingTheme.setOnClickListener(clickListener);

        RelativeLayout floatingIconSettingDisplay = findViewById(R.id.main_floating_icon_setting_display_container);
        floatingIconSettingDisplay.setOnClickListener(clickListener);

        RelativeLayout floatingIconSettingGesture = findViewById(R.id.main_floating_icon_setting_gesture_container);
        floatingIconSettingGesture.setOnClickListener(clickListener);


        RelativeLayout otherRate = findViewById(R.id.main_other_rate_container);
        otherRate.setOnClickListener(clickListener);

        RelativeLayout otherShare = findViewById(R.id.main_other_share_container);
        otherShare.setOnClickListener(clickListener);

        RelativeLayout otherUninstall = findViewById(R.id.main_other_uninstall_container);
        otherUninstall.setOnClickListener(clickListener);

        FrameLayout moreAppContainer = findViewById(R.id.main_iv_more_container);
        moreAppContainer.setOnClickListener(clickListener);

        vipContainer = findViewById(R.id.main_other_vip_container);
        vipContainer.setOnClickListener(clickListener);



        newContainer = findViewById(R.id.main_iv_new_container);
        newContainer.setOnClickListener(clickListener);

        final Animation animShake = AnimationUtils.loadAnimation(this, R.anim.zoom_shake);
        TextView tv_new = findViewById(R.id.main_tv_new);
        tv_new.startAnimation(animShake);

        final Animation animIvMore = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
        ImageView iv_more = findViewById(R.id.main_more_detail_theme_iv_icon);
        iv_more.startAnimation(animIvMore);

        // Apply tint color for icons
        applyIconTints();

        // Apply typefaces for controls
        applyTypefaces();

        // Check if show init setting or not

        showInitSettingIfNeeded();

        // The fetch runs off the main thread because Android refuses network I/O on it; the parsed
        // result is applied in onPostExecute, back on the main thread.
        new MoreAppsConfigTask().execute(new Void[0]);
    }
    /**
     * Raw AsyncTask: doInBackground delegates to loadConfig for the one-line remote config, and
     * onPostExecute casts that line back to String for applyConfig.
     */
    class MoreAppsConfigTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] voids) {
            return loadConfig((Void[]) voids);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyConfig((String) result);
        }

        protected String loadConfig(Void... params) {
            return fetchMoreAppsConfig();
        }

        /**
         * Tokens come from splitting the trimmed line on single spaces: token 0 sets all three
         * packages, token 1 the new-app package, token 2 the booster package and token 3 the ads
         * flag. For "a.b c.d e.f 1" the more-apps package is a.b, new app c.d, booster e.f and ads
         * are on; for "a.b" alone all three become a.b. A doubled space yields an empty token,
         * which fails isPackageName and leaves the earlier value.
         */
        protected void applyConfig(String result) {
            super.onPostExecute(result);
            // fetchMoreAppsConfig gives an empty string on failure and null for an empty response;
            // both skip every update here.
            if (result != null && !result.equalsIgnoreCase("") && result != "") {
                // Token 0 is copied into all three packages first, so tokens 1 and 2 only need to
                // override when they are present and valid.
                if (isPackageName(result.trim().split(" ")[0])) {
                    MainActivity.moreAppsPackage = result.trim().split(" ")[0];
                    MainActivity.newAppPackage = MainActivity.moreAppsPackage;
                    MainActivity.boosterPackage = MainActivity.moreAppsPackage;
                }
                if (result.trim().split(" ").length > 1 && isPackageName(result.trim().split(" ")[1])) {
                    MainActivity.newAppPackage = result.trim().split(" ")[1];
                }
                if (result.trim().split(" ").length > 2 && isPackageName(result.trim().split(" ")[2])) {
                    MainActivity.boosterPackage = result.trim().split(" ")[2];
                }
                if (result.trim().split(" ").length > 3) {
                    // Only the integer 1 turns ads on, and any other integer turns them off and
                    // saves that. A non-integer throws, which is swallowed, leaving both the flag
                    // and the stored preference as they were.
                    try {
                        MainActivity.adsEnabled = Integer.parseInt(result.trim().split(" ")[3]) == 1;
                        PrefsManager.getInstance(MainActivity.this).putBoolean(fbAdsKey, adsEnabled);
                    } catch (Exception e) {

                    }

                }
            }
        }

    }
    /**
     * Needs at least two dot-separated segments, each starting with a letter and followed by
     * letters, digits or underscores: "booster.optimizer.cleaner" passes, while "booster" and
     * "1a.b" fail. Null returns false.
     */
    private static boolean isPackageName(String name) {
        return name != null && name.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");
    }
    /**
     * Static so any screen can call it with its own activity; the store page is started first,
     * then the interstitial and the toast are shown from the caller.
     */
    public static void openNewAppStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+newAppPackage)));
        InterstitialAds.show(activity);
        ToastHelper.show(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
    }
    public static void openBoosterStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+boosterPackage)));
        InterstitialAds.show(activity);
        ToastHelper.show(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
    }
    /**
     * Starts two activities in a row, the store search and then the details page for
     * moreAppsPackage; the details page is started last, so it is the one that comes to the front.
     */
    public static void openMoreApps(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=easy%20touch&c=apps"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+moreAppsPackage)));
        InterstitialAds.show(activity);
        ToastHelper.show(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
    }
    /**
     * Does nothing while isAdFree is true. Otherwise it tests actionCount against adInterval and
     * only then increments it, so with an interval of 4 the first, fifth and ninth calls (counts
     * 0, 4, 8) are the ones that match.
     */
    private void showAdIfDue() {
        if (!isAdFree) {
            if (MainActivity.adsEnabled) {
                if (actionCount % adInterval == 0) {

                }
            }
            else {
                if (actionCount % adInterval == 0) {

                }
            }
            actionCount ++;
        }
    }

    public void startOverlayService() {
        Log.d("start service", "start service3");
        Intent intentBackgroundService = new Intent(this, EasyTouchService.class);
        // Start and stop both go through startService with the same component and differ only in
        // this action string.
        intentBackgroundService.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(intentBackgroundService);
    }
    public void stopOverlayService() {
        Intent intentBackgroundService = new Intent(this, EasyTouchService.class);
        // Stopping is also sent through startService rather than stopService, carrying the stop
        // action instead.
        intentBackgroundService.setAction("com.truiton.foregroundservice.action.stopforeground");
        startService(intentBackgroundService);
    }





    @Override
    protected void onResume() {
        super.onResume();
        if (!isAdFree) {
        }
    }

    // User clicked the "Upgrade" button
    public void onUpgradeAppButtonClicked(View arg0) {
        Log.d("TEST", "Upgrade button clicked; launching purchase flow for upgrade.");
        launchPurchaseFlow(true);
    }

    /**
     * The listener runs when the billing flow finishes. A paid result sets the static isAdFree
     * flag, which makes showAdIfDue return without counting, and hides the VIP row; any other
     * result only shows a toast.
     */
    void launchPurchaseFlow(boolean isPro) {
        BillingHelper.launchPurchaseFlow(this, new BillingHelper.PurchaseListener() {
            public void onPurchaseFinished(boolean paid) {
                if (paid) {
                    isAdFree = true;
                    vipContainer.setVisibility(View.GONE);
                } else {
                    ToastHelper.show(MainActivity.this, "The purchase was not completed", Toast.LENGTH_LONG);
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TEST", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The result code is not used; the permission is checked again, since that alone shows
        // whether the user granted it.
        if (requestCode == overlayRequestCode) {
            if (hasOverlayPermission(this)) {
                startOverlayService();
            } else {
                // When the user came back without granting the permission, the overlay-permission
                // dialog is constructed instead of starting the service.
                new OverlayPermissionDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
            }
        }
    }

    // Handle click event
    View.OnClickListener clickListener = new View.OnClickListener() {

        // Only the layout, color, theme, gesture and uninstall rows call showAdIfDue directly; the
        // switch row reaches it through the switch's change listener.
        public void onClick(View v) {
            switch (v.getId()) {
                // Shares a plain-text message with this app's own store link through the system
                // chooser, then shows an interstitial.
                case R.id.main_iv_more_container:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String shareBody = "#BestApp :D \n";
                    shareBody += "https://play.google.com/store/apps/details?id=" + getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                    InterstitialAds.show(MainActivity.this);

                    break;
                case R.id.main_iv_new_container:
                    openNewAppStore(MainActivity.this);

                    break;
                case R.id.main_switch_container:
                case R.id.main_switch_sw_onoff_container:
                    // Flipping the switch fires its OnCheckedChangeListener, which starts or stops
                    // the service and counts the action.
                    serviceSwitch.setChecked(!serviceSwitch.isChecked());
                    break;
                case R.id.main_init_setting_container:
                    openAutoStartSettings();
                    // The guide activity is started 1000 ms after the vendor settings request,
                    // through a Handler created on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, GuildActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    }, 1000);
                    break;
                case R.id.main_layout_setting_container:
                    fromLayoutSettings = true;
                    startActivity(new Intent(MainActivity.this, PanelSettingActivity.class));
                    InterstitialAds.show(MainActivity.this);
                    showAdIfDue();
                    break;
                case R.id.main_color_setting_container:
                    int backgroundColor = app.getBackgroundColor();
                    Log.d("TEST", "Background Dialog " + backgroundColor);

                    ColorPickerDialog colorDialog = new ColorPickerDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar, backgroundColor);
                    colorDialog.setOnColorSelectListener(new OnColorSelectListener() {
                        public void onSelect(int index) {
                            // The dialog reports an index, which is mapped through the
                            // application's color array before it is saved; then the start action
                            // is sent again, or the permission is requested if it is missing.
                            app.setBackgroundColor(app.getBackgroundColors()[index]);
                            if (!hasOverlayPermission(MainActivity.this)) {
                                requestOverlayPermission();
                            } else {
                                startOverlayService();
                            }
                        }
                    });
                    showAdIfDue();
                    break;
                case R.id.main_more_detail_container:
                    openMoreApps(MainActivity.this);
                    break;
                case R.id.main_floating_icon_setting_theme_container:
                    ThemePickerDialog themeDialog = new ThemePickerDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    themeDialog.setOnColorSelectListener(new OnColorSelectListener() {
                        public void onSelect(int index) {
                            // The theme index is stored as it is, unlike the color picker, which
                            // maps its index through a color array.
                            app.setIconTheme(index);
                            if (!hasOverlayPermission(MainActivity.this)) {
                                requestOverlayPermission();
                            } else {
                                startOverlayService();
                            }
                        }
                    });
                    showAdIfDue();
                    break;
                case R.id.main_floating_icon_setting_display_container:
                    fromLayoutSettings = false;
                    startActivity(new Intent(MainActivity.this, DisplaySettingActivity.class));
                    InterstitialAds.show(MainActivity.this);
                    break;
                case R.id.main_floating_icon_setting_gesture_container:
                    startActivity(new Intent(MainActivity.this, GestureSettingActivity.class));
                    InterstitialAds.show(MainActivity.this);
                    showAdIfDue();
                    break;

                case R.id.main_other_vip_container:
                    VipDialog dialog = new VipDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    dialog.show();
                    break;
                case R.id.main_other_rate_container:
                    // Opens this app's own store page, built from its package name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    InterstitialAds.show(MainActivity.this);
                    ToastHelper.show(MainActivity.this, "Thank for your rating and comment :)", Toast.LENGTH_LONG);
                    break;
                case R.id.main_other_share_container:
                    // Opens a developer page in the store rather than a share sheet.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                    break;
                case R.id.main_other_uninstall_container:
                    new UninstallDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    showAdIfDue();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("TEST", "Destroying helper.");
    }


    /**
     * MULTIPLY scales each icon pixel by icon_main, so white areas take on the color and
     * transparent areas stay transparent.
     */
    private void applyIconTints() {
        ImageView svIcon = findViewById(R.id.main_switch_icon);
        svIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView iSettingIcon = findViewById(R.id.main_init_setting_icon);
        iSettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView layoutSettingIcon = findViewById(R.id.main_layout_setting_icon);
        layoutSettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView colorSettingIcon = findViewById(R.id.main_color_setting_icon);
        colorSettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView floatingICThemeSettingIcon = findViewById(R.id.main_floating_icon_setting_theme_iv_icon);
        floatingICThemeSettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView floatingICDisplaySettingIcon = findViewById(R.id.main_floating_icon_setting_display_iv_icon);
        floatingICDisplaySettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView floatingICGestureSetting = findViewById(R.id.main_floating_icon_setting_gesture_iv_icon);
        floatingICGestureSetting.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView moreDetailThemeIcon = findViewById(R.id.main_more_detail_theme_iv_icon);
        moreDetailThemeIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView vipSettingIcon = findViewById(R.id.main_other_vip_icon);
        vipSettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView rateSettingIcon = findViewById(R.id.main_other_rate_icon);
        rateSettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView shareSettingIcon = findViewById(R.id.main_other_share_icon);
        shareSettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ImageView uninstallSettingIcon = findViewById(R.id.main_other_uninstall_icon);
        uninstallSettingIcon.setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Uses the static typefaces loaded in onCreate: section headers get the medium face and row
     * labels the regular face.
     */
    public void applyTypefaces() {
        // Header typefaces
        TextView tvHeader = findViewById(R.id.activity_add_mode_tv_title);
        tvHeader.setTypeface(typefaceMedium);

        // header mode controls
        TextView tvGeneralLabel = findViewById(R.id.main_general_label_tv);
        tvGeneralLabel.setTypeface(typefaceMedium);
        TextView tvPanelLabel = findViewById(R.id.main_panel_label_tv);
        tvPanelLabel.setTypeface(typefaceMedium);
        TextView tvFloatingIconLabel = findViewById(R.id.main_floating_icon_setting_label);
        tvFloatingIconLabel.setTypeface(typefaceMedium);
        TextView tvOtherLabel = findViewById(R.id.main_other_label_tv);
        tvOtherLabel.setTypeface(typefaceMedium);
        TextView tvMoreLabel = findViewById(R.id.main_more_label);
        tvMoreLabel.setTypeface(typefaceMedium);

        // Secondary button
        TextView tvSwitch = findViewById(R.id.main_switch_tv_first);
        tvSwitch.setTypeface(typefaceRegular);
        TextView tvInitSetting = findViewById(R.id.main_init_setting_tv_first);
        tvInitSetting.setTypeface(typefaceRegular);
        TextView tvLayoutSetting = findViewById(R.id.main_layout_setting_tv_first);
        tvLayoutSetting.setTypeface(typefaceRegular);
        TextView tvColorSetting = findViewById(R.id.main_color_setting_tv_first);
        tvColorSetting.setTypeface(typefaceRegular);
        TextView tvColorFloatingIconThemeSetting = findViewById(R.id.main_floating_icon_setting_theme_tv_first);
        tvColorFloatingIconThemeSetting.setTypeface(typefaceRegular);
        TextView tvColorFloatingIconDisplaySetting = findViewById(R.id.main_floating_icon_setting_display_tv_first);
        tvColorFloatingIconDisplaySetting.setTypeface(typefaceRegular);
        TextView tvColorFloatingIconGestureSetting = findViewById(R.id.main_floating_icon_setting_gesture_tv_first);
        tvColorFloatingIconGestureSetting.setTypeface(typefaceRegular);
        TextView tvVipSetting = findViewById(R.id.main_other_vip_tv);
        tvVipSetting.setTypeface(typefaceRegular);
        TextView tvRateSetting = findViewById(R.id.main_other_rate_tv);
        tvRateSetting.setTypeface(typefaceRegular);
        TextView tvShareSetting = findViewById(R.id.main_other_share_tv);
        tvShareSetting.setTypeface(typefaceRegular);
        TextView tvUninstallSetting = findViewById(R.id.main_other_uninstall_tv);
        tvUninstallSetting.setTypeface(typefaceRegular);
        TextView tvMoreDetail = findViewById(R.id.main_more_detail_tv_first);
        tvMoreDetail.setTypeface(typefaceRegular);

    }

    /**
     * NewApi is suppressed because every caller in this class gets here only after
     * hasOverlayPermission returned false, which can only happen on API 23 and up, where
     * canDrawOverlays exists.
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {// if not construct intent to request permission
            // The package URI opens this app's own overlay toggle; the result comes back to
            // onActivityResult under overlayRequestCode.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));// request permission via start activity for result
            this.startActivityForResult(intent, overlayRequestCode);
            ToastHelper.show(this, getString(R.string.str_permission_remind), Toast.LENGTH_LONG);
        }
    }

    /**
     * The version check guards canDrawOverlays, which only exists from API 23.
     */
    @SuppressLint("NewApi")
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // In Android < 6.x every thing is allowed
            return true;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    /**
     * Chooses a vendor-specific settings component by Build.BRAND, compared ignoring case. On
     * failure the first brand falls back to the general settings screen, the second and fourth to
     * the vendor package's launch intent when one exists, and the third ignores it; any other
     * brand opens nothing. Each intent carries FLAG_ACTIVITY_NEW_TASK, so the target opens in its
     * own task.
     */
    public void openAutoStartSettings() {
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            try {
                Intent intent = new Intent("miui.intent.action.LICENSE_MANAGER");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity throws ActivityNotFoundException when the named component is
                // absent on the device, which is what sends control to the fallback.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
            try {
                Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
                intent.setPackage("com.huawei.systemmanager");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher entry, and then nothing is opened.
                    Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
                    if(launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(launchIntent);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.oppo.safe", "com.oppo.safe.SecureSafeMainActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.ram.RamActivity");
                intent.setAction(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage("com.samsung.android.sm");
                    if(launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(launchIntent);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same brand test as handleLaunchCount, with the last brand needing API 21 or later;
     * it only makes the row visible and never hides it.
     */
    private void showInitSettingIfNeeded() {
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")
                || Build.BRAND.equalsIgnoreCase("Huawei")
                || Build.BRAND.equalsIgnoreCase("OPPO")
                || (Build.BRAND.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ) {
            RelativeLayout initSettingContainer = findViewById(R.id.main_init_setting_container);
            initSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts launches in preferences: the first launch reads 0 and stores 1, the second reads 1,
     * builds the brand guide dialog on the listed brands and stores 2, and later launches read 2
     * and change nothing.
     */
    private void handleLaunchCount() {
        int launchTime= PrefsManager.getInstance(MainActivity.this).getInt(launchTimeKey, 0);

        if (launchTime == 1) {
            if (Build.BRAND.equalsIgnoreCase("Xiaomi")
                    || Build.BRAND.equalsIgnoreCase("Huawei")
                    || Build.BRAND.equalsIgnoreCase("OPPO")
                    || (Build.BRAND.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ) {
                new BrandGuideDialog(MainActivity.this);
            }

        }
        // Counting stops at 2, so the stored value never grows past it and the check for 1 above
        // passes on one launch only.
        if (launchTime < 2) {
            PrefsManager.getInstance(MainActivity.this).putInt(launchTimeKey, launchTime + 1);
        }
    }
    /**
     * Android does not allow a package to be uninstalled while it is an active device admin; this
     * drops that status for the app's receiver, then constructs the device-admin dialog.
     */
    public void removeDeviceAdmin()
    {
        DevicePolicyManager dpm = (DevicePolicyManager)getSystemService(DEVICE_POLICY_SERVICE);

        dpm.removeActiveAdmin(new ComponentName(this, EasyTouchDeviceAdminReceiver.class));
        new DeviceAdminDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }
    /**
     * ACTION_DELETE with this package's URI opens the system uninstall confirmation for the app.
     */
    public void uninstallApp(){
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:"+this.getPackageName()));
        startActivity(intent);
    }
    /**
     * Blocking network read, so it is only called from the task's background thread. It returns
     * the first line of the response, an empty string when opening or reading throws, or null when
     * the response is empty; try-with-resources closes the reader on every path.
     */
    public String fetchMoreAppsConfig() {
        String result = "";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL("http://apps-config.example/moreapps_os.txt").openStream()))) {
            result = in.readLine();
        } catch (Exception e) {
        }

        return result;
    }
}

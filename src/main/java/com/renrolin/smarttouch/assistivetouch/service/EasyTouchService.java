/*
 * Keeps a floating icon and a popup of action buttons on screen as overlay windows, and runs the
 * action behind each tap. onCreate builds the icon view, the floating controller and the two
 * notifications. Only when overlay permission is held does it also build the window manager, the
 * popup window parameters and the popup root. onStartCommand then attaches the overlays and loads
 * the gesture mappings, action lists, icon size, alpha and popup colour from the application. It
 * builds or resets the popup, can place an app passed in the intent into a favorite slot, and goes
 * foreground. Icon gestures go through handleActionId, and popup items go through handleItemClick,
 * handleItemLongClick or the adapter listeners, all switching on action ids. The favorite list is
 * shared with the popup and saved under "list_favor" after each edit and in onDestroy.
 */
package com.renrolin.smarttouch.assistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.R;
import com.renrolin.smarttouch.assistivetouch.activity.AllAppActivity;
import com.renrolin.smarttouch.assistivetouch.activity.MainActivity;
import com.renrolin.smarttouch.assistivetouch.activity.PhoneBoostActivity;
import com.renrolin.smarttouch.assistivetouch.activity.ScreenShotActivity;
import com.renrolin.smarttouch.assistivetouch.activity.ShowIconActivity;
import com.renrolin.smarttouch.assistivetouch.datamodel.AppInfo;

import java.util.ArrayList;

import unnamed.ActionIds;
import unnamed.ActionItem;
import unnamed.ActionListAdapter;
import unnamed.ActionPopup;
import unnamed.ControllerHub;
import unnamed.DeviceStateChecker;
import unnamed.FloatingCallback;
import unnamed.FloatingClickListener;
import unnamed.FloatingController;
import unnamed.FloatingView;
import unnamed.ListLogger;
import unnamed.RocketAnimationListener;
import unnamed.TaskCleaner;
import unnamed.ToastHelper;

/**
 * Passes itself to FloatingController as the FloatingCallback, so the controller can call back
 * into this service.
 */
public class EasyTouchService extends Service implements FloatingCallback {

    public static String floatingMode = "floating";
    EasyTouchApplication app;
    private ViewGroup popupContainer;
    private Notification runningNotification;
    private Notification hiddenNotification;
    private FloatingController.FloatingState floatingState;
    private FrameLayout floatingRoot;
    private FloatingView floatingView;
    private ImageView floatingIcon;
    private GestureDetector gestureDetector;
    private FloatingController floatingController;
    private WindowManager.LayoutParams popupLayoutParams;
    private WindowManager windowManager;
    private ActionPopup actionPopup;
    private ActionListAdapter listAdapter;
    /**
     * Read by position in itemClickListener and longClickListener, so an adapter position must
     * index into this list.
     */
    private ArrayList<ActionItem> actionList = new ArrayList<>(9);
    /**
     * Replaced by the application's list in onStartCommand. Slots are edited in place by index: a
     * cleared slot holds ActionIds.EMPTY_FAVORITE and an added app holds an action-2000 item, so
     * the list keeps its size.
     */
    private ArrayList<ActionItem> favoriteList = new ArrayList<>(9);
    /**
     * Replaced in onStartCommand. This list and recentActions are handed to ActionPopup when it is
     * created, and updateActionItem copies item state into both.
     */
    private ArrayList<ActionItem> defaultActions = new ArrayList<>(6);
    private ArrayList<ActionItem> recentActions = new ArrayList<>(7);
    private DisplayMetrics displayMetrics;
    private ControllerHub controllers;
    /**
     * These three hold the defaults until onStartCommand reads the "one_click", "double_click" and
     * "long_press" options. In handleActionId, 1026 opens the popup, 1027 hides the icon and 1019
     * turns the screen off.
     */
    private int doubleClickAction = 1019;
    private int longPressAction = 1027;
    private int oneClickAction = 1026; // Default single tap for open popup
    private boolean isActive = false;
    /**
     * Wraps popupContainer. It is added to the window manager in addOverlayView and removed in
     * removeOverlay. It stays null when onCreate returned early for lack of overlay permission.
     */
    private ViewGroup popupRoot = null;
    /**
     * Taken from the popup only when the popup is first created. setScreenTimeout writes its label
     * here, so it must be set before any timeout seek bar moves.
     */
    private TextView timeoutText;
    int iconIndex;
    int iconSize;
    float floatingAlpha;
    int popupColor;
    /**
     * Maps a tapped popup row to an action by the id of the item at that position. handleItemClick
     * repeats this switch, adds 1017 and 1028, and handles 1018 differently.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // A position beyond actionList throws here. A null slot is ignored.
            ActionItem currentItem = actionList.get(pos);
            if (currentItem != null) {
                int actionId = currentItem.getActionId();
                switch (actionId) {
                    case 1000:
                        actionPopup.dismiss();
                        controllers.getScreenController().lockScreen();
                        break;
                    case 1001:
                        // Records the tapped position as the anchor before showing page 2 for it.
                        // The favorite (1003) and more (1024) cases follow the same pattern with
                        // pages 3 and 5.
                        actionPopup.setDeviceAnchor(pos);
                        actionPopup.showPage(2, false, pos);
                        break;
                    case 1002:
                        actionPopup.dismiss();
                        new TaskCleaner(EasyTouchService.this).clean();
                        break;
                    case 1003:
                        actionPopup.setFavoriteAnchor(pos);
                        actionPopup.showPage(3, false, pos);
                        break;
                    case 1004:
                        actionPopup.dismiss();
                        controllers.getLocationController().openSettings();
                        break;
                    case 1005:
                        // The item is updated before toggle is called, and toggle receives the
                        // state the item holds after that update. Swapping the two lines changes
                        // what toggle receives. The same order holds for Bluetooth and mobile
                        // data.
                        controllers.updateWifiItem(currentItem, false);
                        controllers.getWifiController().toggle(currentItem.getState());
                        break;
                    case 1006:
                        actionPopup.dismiss();
                        controllers.getSettingsController().open();
                        break;
                    case 1007:
                        controllers.updateBluetoothItem(currentItem, false);
                        controllers.getBluetoothController().toggle(currentItem.getState());
                        break;
                    case 1008:
                        controllers.updateMobileDataItem(currentItem, false);
                        controllers.getMobileDataController().toggle(currentItem.getState());
                        break;
                    case 1009:
                        // When animation is skipped the popup is only dismissed. Otherwise the
                        // rocket listener gets the icon, the label and the popup before the
                        // animation starts. boost(false) runs in both branches.
                        if (DeviceStateChecker.shouldSkipAnimation()) {
                            actionPopup.dismiss();
                        } else {
                            // The row layout is walked by index: child 0 of the row, then its
                            // child 0 is the icon frame, whose child 0 is the ImageView. Child 1
                            // of the row's first child is the label. A changed layout makes these
                            // casts throw ClassCastException.
                            FrameLayout iconFrame = (FrameLayout) (((ViewGroup) (((ViewGroup) view).getChildAt(0))).getChildAt(0));
                            rocketListener.bind((ImageView) iconFrame.getChildAt(0),
                                    (TextView) (((ViewGroup) (((ViewGroup) view).getChildAt(0))).getChildAt(1)), actionPopup);
                            iconFrame.startAnimation(rocketAnimation);
                        }
                        controllers.getBoostController().boost(false);
                        break;
                    case 1010:
                        // Flips the flashlight from its current state, then refreshes the tapped
                        // item to match.
                        if (controllers.getFlashlightController().isOn()) {
                            controllers.getFlashlightController().setOn(false);
                        } else {
                            controllers.getFlashlightController().setOn(true);
                        }
                        controllers.updateFlashlightItem(currentItem, false);
                        break;
                    case 1011:
                        actionPopup.showPage(1, false, pos);
                        break;
                    case 1012:
                        controllers.getVolumeController().toggleRingerMode();
                        controllers.updateRingerItem(currentItem);
                        break;
                    case 1013:
                        actionPopup.dismiss();
                        // The slot position travels as "pos". onStartCommand reads a "pos" extra
                        // together with an "add_app_key" app to fill that favorite slot.
                        Intent intent_app = new Intent(EasyTouchService.this, AllAppActivity.class);
                        intent_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_app.putExtra("pos", pos);
                        startActivity(intent_app);
                        break;
                    case 1014:
                        actionPopup.showPage(1, false, pos);
                        break;
                    case 1015:
                        controllers.getVolumeController().volumeDown();
                        break;
                    case 1016:
                        controllers.getVolumeController().volumeUp();
                        break;
                    case 1018:
                        actionPopup.dismiss();
                        // Goes through performGlobalAction, which may open accessibility settings
                        // instead of acting.
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                        break;
                    case 1019:
                        actionPopup.dismiss();
                        controllers.getScreenController().turnOffScreen();
                        break;
                    case 1020:
                        actionPopup.dismiss();
                        Intent intent_launcher = new Intent(EasyTouchService.this, AllAppActivity.class);
                        intent_launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The boolean "lauch_app" extra tells AllAppActivity this is a plain
                        // launch, unlike case 1013, which sends "pos".
                        intent_launcher.putExtra("lauch_app", true);
                        startActivity(intent_launcher);
                        break;
                    case 1021:
                        actionPopup.dismiss();
                        Intent intent_screenshot = new Intent(EasyTouchService.this, ScreenShotActivity.class);
                        intent_screenshot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_screenshot);
                        break;
                    case 1022:
                        actionPopup.dismiss();
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                        break;
                    case 1023:
                        actionPopup.dismiss();
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                        break;
                    case 1024:
                        actionPopup.setMoreAnchor(pos);
                        actionPopup.showPage(5, false, pos);
                        break;
                    case 1025:
                        actionPopup.dismiss();
                        controllers.openAppSettings();
                        break;
                    case 2000:
                        actionPopup.dismiss();
                        // An app shortcut stores its target package in the item and is launched by
                        // that name.
                        controllers.getAppLauncher().launch(currentItem.getPackageName());
                        break;
                    // Ids not listed, including 1017 and 1028, do nothing in this listener.
                    default:

                }
            }
        }
    };
    /**
     * Long-press alternatives for popup rows. Most cases dismiss the popup and open a related
     * settings screen instead of toggling. Volume rows jump to the minimum or maximum.
     */
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
            ActionItem currentItem;
            currentItem = actionList.get(pos);
            if (currentItem != null) {
                int actionId = currentItem.getActionId();
                switch (actionId) {
                    case 1000:
                        actionPopup.dismiss();
                        controllers.getScreenController().turnOffScreen();
                        break;
                    case 1001:
                        actionPopup.dismiss();
                        controllers.openDeviceSettings();
                        break;
                    case 1004:
                        actionPopup.dismiss();
                        controllers.getLocationController().openSettings();
                        break;
                    case 1005:
                        actionPopup.dismiss();
                        controllers.getWifiController().openSettings();
                        break;
                    case 1006:
                        actionPopup.dismiss();
                        controllers.getSettingsController().open();
                        break;
                    case 1007:
                        actionPopup.dismiss();
                        controllers.getBluetoothController().openSettings();
                        break;
                    case 1015:
                        controllers.getVolumeController().setMinVolume();
                        break;
                    case 1016:
                        controllers.getVolumeController().setMaxVolume();
                        break;
                    case 1025:
                        actionPopup.dismiss();
                        controllers.openAppSettings();
                        break;
                    case 2000:
                        // Replace the favorite with an empty slot
                        favoriteList.remove(pos);
                        favoriteList.add(pos, ActionIds.EMPTY_FAVORITE);

                        listAdapter.notifyDataSetChanged();
                        // Redraws the favorites page, and the change is saved at once so it
                        // survives a restart.
                        actionPopup.showPage(3, true, -1);
                        app.saveActionList("list_favor", favoriteList);

                        break;
                }
            }
            // Returning false reports the long click as not consumed to the AdapterView.
            return false;
        }
    };
    Animation rocketAnimation;
    RocketAnimationListener rocketListener;
    /**
     * Brightness is applied on every progress change. The timeout label follows the drag, but the
     * timeout setting is written only on release. Volume streams are set only when the drag stops.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.main_popup_bright_control_sblevel:
                    setScreenBrightness(progress);
                    break;
                case R.id.main_popup_bright_control_sbtimeout:
                    // Passes false so only the label changes while dragging. onStopTrackingTouch
                    // passes true to write the setting.
                    setScreenTimeout(seekBar.getProgress(), false);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.main_popup_bright_control_sbtimeout:
                    setScreenTimeout(seekBar.getProgress(), true);
                    break;
                case R.id.main_popup_sound_sb_call:
                    controllers.getVolumeController().setStreamVolume(AudioManager.STREAM_VOICE_CALL, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_media:
                    controllers.getVolumeController().setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_alarm:
                    controllers.getVolumeController().setStreamVolume(AudioManager.STREAM_ALARM, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_ring:
                    controllers.getVolumeController().setStreamVolume(AudioManager.STREAM_RING, seekBar.getProgress());
                    break;
            }
        }
    };

    /**
     * Returns null, so the service cannot be bound and runs only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Runs on every start command. It reattaches the overlays, reloads all settings, rebuilds or
     * resets the popup, and then goes foreground with the running notification. It returns
     * START_STICKY on every path.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TEST", "Received Start Foreground Intent ");
        // Runs before the permission check. Without permission windowManager was never assigned,
        // so addView throws, and addOverlayView catches and prints that exception.
        addOverlayView();
        if (!MainActivity.hasOverlayPermission(this)) {
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }
        // If adding the floating view fails, all floating views are removed and the add is tried
        // once more. A second failure is not caught.
        try {
            floatingController.addFloatingView(floatingView, floatingState);
            floatingView.setScale(1.0f);
        } catch (Exception ex) {
            ex.printStackTrace();
            floatingController.removeAllViews();
            floatingController.addFloatingView(floatingView, floatingState);
            floatingView.setScale(1.0f);
        }
        // loadSettings must run before the getOption and getter calls below, which read the loaded
        // values.
        app = (EasyTouchApplication) getApplicationContext();
        app.loadSettings();
        oneClickAction = app.getOption("one_click");
        doubleClickAction = app.getOption("double_click");
        longPressAction = app.getOption("long_press");
        defaultActions = app.getDefaultActions();
        favoriteList = app.getFavoriteList();
        recentActions = app.getRecentActions();
        // The selected icon is an index into the application's list of icon resources.
        floatingIcon.setImageResource(app.getIconResources().get(app.getSelectedIcon()));
        iconIndex = app.getIconIndex();
        // The stored size is an offset from 50, so a stored 20 gives 70.
        iconSize = 50 + app.getIconSize();
        // With a stored alpha of 90: (10 + 90) * 0.9 = 90, divided by 100 gives 0.9. A stored 0
        // gives 0.09, so the icon never becomes fully transparent.
        floatingAlpha = (10 + app.getIconAlpha()) * 0.9f;
        floatingAlpha /= 100;
        popupColor = app.getPopupColor();
        floatingView.setSizeAndAlpha(iconSize, floatingAlpha);
        // Must follow the list loading, because on the first call ActionPopup is built from these
        // lists.
        setupPopup();
        // An "add_app_key" app fills the favorite slot at "pos", which defaults to 0. If its icon
        // cannot be loaded the slot is left unchanged, but the popup still opens on the favorites
        // page and the list is still saved.
        if (intent != null) {
            AppInfo appInfo = intent.getParcelableExtra("add_app_key");
            int position = intent.getIntExtra("pos", 0);
            if (appInfo != null) {
                Drawable appIcon = null;
                try {
                    appIcon = getPackageManager().getApplicationIcon(appInfo.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (appIcon != null) {
                    ListLogger.log("startCommand1", favoriteList);
                    // An out-of-range position throws IndexOutOfBoundsException here.
                    favoriteList.remove(position);
                    favoriteList.add(position, new ActionItem(2000, appInfo.getAppName(), appIcon, 1, appInfo.getPackageName()));
                    actionPopup.notifyFavoritesChanged();
                }
                showPopup();
                actionPopup.showPage(3, true, -1);
                app.saveActionList("list_favor", favoriteList);
            }
        }
        // Uses id 101, the same id handleActionId uses for the hidden notification, so the two
        // replace each other.
        startForeground(101,
                runningNotification);
        // Checked after startForeground, so a stop request first puts the service in the
        // foreground and then stops it.
        if (intent != null && "com.truiton.foregroundservice.action.stopforeground".equals(intent.getAction())) {
            Log.i("TEST", "Received Stop Foreground Intent");
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * Builds what does not need a window first, and returns early without overlay permission. In
     * that case windowManager, popupLayoutParams and popupRoot stay null, and removeOverlay guards
     * against it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        controllers = new ControllerHub(this);
        gestureDetector = new GestureDetector(this, new GestureListener());
        createNotifications();
        floatingRoot = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.floatingview_layout, null, false);
        floatingIcon = floatingRoot.findViewById(R.id.floatingview_icon);
        floatingView = new FloatingView(this);
        floatingView.addView(floatingRoot);
        // The listeners read the action fields when a gesture happens, so values loaded later in
        // onStartCommand take effect without rebinding.
        floatingView.setOnClickListener(new FloatingClickListener() {
            @Override
            public void onDoubleClick(FloatingView floatingView) {
                handleActionId(doubleClickAction);
            }

            @Override
            public void onSingleClick(FloatingView floatingView) {
                handleActionId(oneClickAction);
            }
        });
        floatingView.setOnLongPressListener(new FloatingView.LongPressListener() {
            @Override
            public void onLongPress(FloatingView floatingView) {
                handleActionId(longPressAction);
            }
        });
        floatingController = new FloatingController(this, this);
        // The state starts at scale 1.0 and is passed to every addFloatingView call.
        floatingState = new FloatingController.FloatingState();
        floatingState.scale = 1.0f;

        // At this point defaultActions is still the list from the field initializer;
        // onStartCommand replaces it later.
        for (ActionItem item : defaultActions) {
            if (item == null) {
                Log.d("TEST", "Get action NULL");
            } else {
                Log.d("TEST", "Get action " + item.getLabel());
            }
        }

        // One animation instance is shared by every boost tap. The listener is rebound to the
        // tapped row's views before each start.
        rocketAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_anim);
        rocketListener = new RocketAnimationListener();
        rocketAnimation.setAnimationListener(rocketListener);
        if (!MainActivity.hasOverlayPermission(this)) {
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // WRAP_CONTENT overlay of TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input with the app
        // underneath.
        popupLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflated popup layout starts GONE inside popupRoot, so adding the root to the window
        // shows nothing yet.
        popupContainer = (FrameLayout) inflater.inflate(R.layout.main_popup, null);
        popupLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
        popupRoot = new FrameLayout(this);
        popupRoot.addView(popupContainer);
        popupContainer.setVisibility(View.GONE);
    }

    /**
     * Swallows every exception, including a null windowManager or a root that is already attached;
     * WindowManager throws IllegalStateException for a view it already holds.
     */
    private void addOverlayView() {
        try {
            windowManager.addView(popupRoot, popupLayoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both notifications are built once. The running one is posted in onStartCommand, and action
     * 1027 swaps in the hidden one.
     */
    private void createNotifications() {
        runningNotification = buildNotification(true);
        hiddenNotification = buildNotification(false);
    }

    /**
     * Does nothing if the popup has not been built yet or is already showing. Toggle items are
     * refreshed before page 1 is shown, and the floating controller is told afterwards.
     */
    public void showPopup() {
        if (actionPopup != null && !actionPopup.isShowing()) {
            restoreDefaults();
            actionPopup.showPage(1, true, -1);
            actionPopup.show();
            floatingController.onPopupShown();
        }
    }

    /**
     * The first call creates the popup and wires dismiss and seek bar listeners. Later calls
     * dismiss and reset the existing popup, so timeoutText keeps the first popup's label. In both
     * cases the popup is attached to the floating view and recoloured.
     */
    public void setupPopup() {
        if (actionPopup == null) {
            actionPopup = new ActionPopup(this, defaultActions, recentActions, favoriteList);
            actionPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    floatingController.onPopupDismissed();
                }
            });
            actionPopup.setSeekBarListener(seekBarListener);
            timeoutText = actionPopup.getTimeoutText();
        } else {
            actionPopup.dismiss();
            actionPopup.reset();
        }

        floatingView.setPopup(actionPopup);
        // The background must be a GradientDrawable, or the cast throws. For 0xFF2196F3,
        // subtracting 0x0E000000 gives 0xF12196F3, so the alpha byte goes from 0xFF to 0xF1 and
        // the RGB bytes stay the same.
        GradientDrawable drawableBackground = (GradientDrawable) actionPopup.getBackgroundView().getBackground();
        // Lowers the alpha byte of the chosen color a little
        drawableBackground.setColor(popupColor - 0x0E000000);
    }

    /**
     * app is set only in onStartCommand, so favorites are saved only if a start command ran.
     * Overlays and the flashlight are released after the superclass call.
     */
    @Override
    public void onDestroy() {
        if (app != null) {
            ListLogger.log("onDestroy", favoriteList);
            app.saveActionList("list_favor", favoriteList);
        }
        super.onDestroy();
        removeOverlay();
        floatingController = null;
    }

    /**
     * Also used by action 1027 to hide the icon while the service keeps running. The flashlight is
     * released and its item refreshed; any exception there is printed, not thrown.
     */
    private void removeOverlay() {
        if (floatingController != null) {
            floatingController.removeAllViews();
        }
        if (popupRoot != null) {
            // windowManager is assigned only when overlay permission was held in onCreate, so it
            // is only used under the same check. A root already removed (icon hidden by a long
            // press) has no parent and is skipped.
            if (MainActivity.hasOverlayPermission(this) && popupRoot.getParent() != null)
                windowManager.removeView(popupRoot);
        }
        try {
            controllers.getFlashlightController().release();
            controllers.updateFlashlightItem(ActionIds.FLASHLIGHT, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes each system toggle item from current device state, passing true for each item that
     * takes the flag.
     */
    public void restoreDefaults() {
        controllers.updateRingerItem(ActionIds.RINGER_MODE);
        controllers.updateWifiItem(ActionIds.WIFI, true);
        controllers.updateBluetoothItem(ActionIds.BLUETOOTH, true);
        controllers.updateMobileDataItem(ActionIds.MOBILE_DATA, true);
        controllers.updateLocationItem(ActionIds.LOCATION, true);
        controllers.updateFlashlightItem(ActionIds.FLASHLIGHT, true);
        controllers.updateAirplaneItem(ActionIds.AIRPLANE_MODE, true);
    }

    /**
     * Copies the state into every equal entry of recentActions and defaultActions, using
     * ActionItem.equals and skipping null slots, then redraws the popup if it exists.
     */
    public void updateActionItem(ActionItem item) {
        for (ActionItem i : recentActions) {
            if (i != null && i.equals(item))
                i.setState(item.getState());
        }
        for (ActionItem i : defaultActions) {
            if (i != null && i.equals(item))
                i.setState(item.getState());
        }
        if (actionPopup != null) {
            actionPopup.refreshItems();
        }
    }

    /**
     * Writes the raw seek bar progress as the system brightness; Settings.System writes need the
     * app to be allowed to modify system settings.
     */
    private void setScreenBrightness(int level) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
    }

    /**
     * Maps a seek bar step of 0 to 6 to milliseconds and a label, and writes the setting only when
     * isWriting is true. For example step 3 gives 120000 ms and "2 min". Any other step clears the
     * label and keeps timeoutMillis at -1.
     */
    private void setScreenTimeout(int timeout, boolean isWriting) {
        int timeoutMillis = -1;
        switch (timeout) {
            case 0:
                timeoutMillis = 15000;
                timeoutText.setText("15 sec");
                break;
            case 1:
                timeoutMillis = 30000;
                timeoutText.setText("30 sec");
                break;
            case 2:
                timeoutMillis = 60000;
                timeoutText.setText("1 min");
                break;
            case 3:
                timeoutMillis = 120000;
                timeoutText.setText("2 min");
                break;
            case 4:
                timeoutMillis = 300000;
                timeoutText.setText("5 min");
                break;
            case 5:
                timeoutMillis = 600000;
                timeoutText.setText("10 min");
                break;
            case 6:
                timeoutMillis = 1800000;
                timeoutText.setText("30 min");
                break;
            default:
                timeoutText.setText("");
                break;
        }
        if (isWriting) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis);
        }
    }

    /**
     * Opens the system accessibility settings as a new task and shows a long toast asking the user
     * to turn the service on.
     */
    private void openAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ToastHelper.show(this, "Turn on accessibility for Assistive Touch " + " to use this function", Toast.LENGTH_LONG);
    }

    // Runs the global action through the accessibility service, or asks the user to enable it
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void performGlobalAction(int actionId) {
        // A global accessibility flag of 0, including a missing setting, sends the user to
        // settings without trying the action.
        if (getAccessibilityState() == 0) {
            openAccessibilitySettings();
            return;
        }
        // A null NavigationService.instance also leads to settings. Otherwise the action is
        // forwarded, and any exception shows a short "Not support" toast.
        if (NavigationService.instance == null) {
            openAccessibilitySettings();
        } else {
            try {
                NavigationService.instance.performGlobalAction(actionId);
                return;
            } catch (Exception ex) {
                ToastHelper.show(this, "Not support", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Returns the global Settings.Secure.ACCESSIBILITY_ENABLED value, or 0 when the setting is
     * missing. Callers compare the result with 0 and 1.
     */
    public int getAccessibilityState() {
        int accessibilityEnabled = 0;
        final String service = getPackageName() + "/com.sittf.intex_pc.assistivetouch.service.NavigationService";
        try {
            accessibilityEnabled = Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        break;
                    }
                }
            }
        } else {
            Log.d("TEST", "***ACCESSIBILIY IS DISABLED***");
        }
        return accessibilityEnabled;
    }

    /**
     * Runs the action mapped to a single tap, double tap or long press on the floating icon. It
     * covers fewer ids than the popup handlers, and any other id is ignored. Cases that call
     * dismiss need setupPopup to have run, which onStartCommand does before gestures are wired to
     * real settings.
     */
    private void handleActionId(int actionId) {
        switch (actionId) {
            case 1000:
                actionPopup.dismiss();
                controllers.getScreenController().lockScreen();
                break;
            case 1002:
                actionPopup.dismiss();
                new TaskCleaner(EasyTouchService.this).clean();
                break;
            case 1009:
                // boost(true) with no rocket animation, unlike the popup path, which passes false.
                controllers.getBoostController().boost(true);
                break;
            case 1010:
                if (controllers.getFlashlightController().isOn()) {
                    controllers.getFlashlightController().setOn(false);
                } else {
                    controllers.getFlashlightController().setOn(true);
                }
                // No popup item was tapped here, so the shared ActionIds.FLASHLIGHT item is
                // refreshed instead.
                controllers.updateFlashlightItem(ActionIds.FLASHLIGHT, true);
                break;
            case 1018:
                actionPopup.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case 1019:
                actionPopup.dismiss();
                controllers.getScreenController().turnOffScreen();
                break;
            case 1020:
                actionPopup.dismiss();
                Intent intent_launcher = new Intent(this, AllAppActivity.class);
                intent_launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_launcher.putExtra("lauch_app", true);
                startActivity(intent_launcher);
                break;
            case 1021:
                actionPopup.dismiss();
                Intent intent_screenshot = new Intent(this, ScreenShotActivity.class);
                intent_screenshot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_screenshot);
                break;
            case 1022:
                actionPopup.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case 1023:
                actionPopup.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            case 1026:
                Log.d("clickkkkkk", "clickkkk");
                showPopup();
                break;
            case 1027:
                // Hide the floating icon and leave only the notification
                removeOverlay();
                // Reuses id 101, so the hidden notification replaces the running one while the
                // service stays in the foreground.
                startForeground(101,
                        hiddenNotification);
                break;
            case 1028:
                Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * visible selects the running texts with a tap that opens MainActivity in a cleared task.
     * Otherwise it selects the hidden texts with a tap that opens ShowIconActivity. The boost area
     * opens PhoneBoostActivity in both versions, and the builder uses minimum priority and is
     * marked ongoing.
     */
    private Notification buildNotification(boolean visible) {
        Intent notificationIntent = new Intent(EasyTouchService.this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent hideIntent = new Intent(EasyTouchService.this, ShowIconActivity.class);
        hideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent showPendingIntent = PendingIntent.getActivity(this, 0,
                hideIntent, 0);

        // Boost memmory
        Intent boostIntent = new Intent(EasyTouchService.this, PhoneBoostActivity.class);
        // FLAG_UPDATE_CURRENT lets a later build of this PendingIntent update the extras of one
        // that already exists.
        PendingIntent boostPendingIntent = PendingIntent.getActivity(this, 0, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_assistive_touch);

        // Create notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_panorama_fish_eye_white_24dp)
                .setPriority(Notification.PRIORITY_MIN)
                .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, (int) getResources().getDimension(R.dimen.chathead_size), (int) getResources().getDimension(R.dimen.chathead_size), false))
                .setOngoing(true);
        if (visible) {
            builder.setContentTitle(getResources().getString(R.string.app_name) + " is running")
                    .setTicker(getResources().getString(R.string.app_name) + " is running")
                    .setContentText("Notification keeps app always run properly");
        } else {
            builder.setContentTitle(getResources().getString(R.string.app_name) + " in here")
                    .setContentText("Click here back to screen")
                    .setTicker(getResources().getString(R.string.app_name) + " in here");
        }
        Notification notification = builder.build();

        //Create custom notification
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(),
                R.layout.custom_notification);
        remoteViews.setOnClickPendingIntent(R.id.notification_layout_boost_container, boostPendingIntent);
        if (visible) {
            remoteViews.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntent);
            remoteViews.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name));
            remoteViews.setTextViewText(R.id.notification_layout_tv_second, "Touch to open");
        } else {
            remoteViews.setOnClickPendingIntent(R.id.notification_layout_main_container, showPendingIntent);
            remoteViews.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name) + " in here");
            remoteViews.setTextViewText(R.id.notification_layout_tv_second, "Tap here back to screen");
        }
        // The custom RemoteViews is set after build and replaces the builder's content layout. The
        // builder's title and ticker are still set on the notification.
        notification.contentView = remoteViews;
        return notification;
    }

    /**
     * Returns the value read from the application in onStartCommand, or 0 before that.
     */
    public int getIconIndex() {
        return iconIndex;
    }

    /**
     * Entry point for popup item taps that supply the row view, the item and its position, with
     * the same dispatch as itemClickListener plus rotation (1017) and camera (1028). A null item
     * is ignored.
     */
    public void handleItemClick(View view, ActionItem currentItem, int pos) {
        if (currentItem != null) {
            int actionId = currentItem.getActionId();
            switch (actionId) {
                case 1000:
                    actionPopup.dismiss();
                    controllers.getScreenController().lockScreen();
                    break;
                case 1001:
                    actionPopup.setDeviceAnchor(pos);
                    actionPopup.showPage(2, false, pos);
                    break;
                case 1002:
                    actionPopup.dismiss();
                    new TaskCleaner(EasyTouchService.this).clean();
                    break;
                case 1003:
                    actionPopup.setFavoriteAnchor(pos);
                    actionPopup.showPage(3, false, pos);
                    break;
                case 1004:
                    actionPopup.dismiss();
                    controllers.getLocationController().openSettings();
                    break;
                case 1005:
                    controllers.updateWifiItem(currentItem, false);
                    controllers.getWifiController().toggle(currentItem.getState());
                    break;
                case 1006:
                    actionPopup.dismiss();
                    controllers.getSettingsController().open();
                    break;
                case 1007:
                    controllers.updateBluetoothItem(currentItem, false);
                    controllers.getBluetoothController().toggle(currentItem.getState());
                    break;
                case 1008:
                    controllers.updateMobileDataItem(currentItem, false);
                    controllers.getMobileDataController().toggle(currentItem.getState());
                    break;
                case 1009:
                    if (DeviceStateChecker.shouldSkipAnimation()) {
                        actionPopup.dismiss();
                    } else {
                        // Expects the row to be a LinearLayout whose child 0 is a FrameLayout
                        // holding the ImageView and whose child 1 is the label TextView; another
                        // layout makes these casts throw.
                        rocketListener.bind((ImageView) (((FrameLayout) (((LinearLayout) view).getChildAt(0))).getChildAt(0)),
                                (TextView) (((LinearLayout) view).getChildAt(1)), actionPopup);
                        ((FrameLayout) (((LinearLayout) view).getChildAt(0))).startAnimation(rocketAnimation);
                    }
                    controllers.getBoostController().boost(false);
                    break;
                case 1010:
                    if (controllers.getFlashlightController().isOn()) {
                        controllers.getFlashlightController().setOn(false);
                    } else {
                        controllers.getFlashlightController().setOn(true);
                    }
                    controllers.updateFlashlightItem(currentItem, false);
                    break;
                case 1011:
                    actionPopup.showPage(1, false, pos);
                    break;
                case 1012:
                    controllers.getVolumeController().toggleRingerMode();
                    controllers.updateRingerItem(currentItem);
                    break;
                case 1013:
                    actionPopup.dismiss();
                    Intent intent_app = new Intent(this, AllAppActivity.class);
                    intent_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_app.putExtra("pos", pos);
                    startActivity(intent_app);
                    break;
                case 1014:
                    actionPopup.showPage(1, false, pos);
                    break;
                case 1015:
                    controllers.getVolumeController().volumeDown();
                    break;
                case 1016:
                    controllers.getVolumeController().volumeUp();
                    break;
                case 1017:
                    // toggle returns the new rotation state, and updateActionItem copies it to
                    // matching items in the default and recent lists.
                    currentItem.setState(controllers.getRotationController().toggle());
                    updateActionItem(currentItem);
                    break;
                case 1018:
                    actionPopup.dismiss();
                    // With the accessibility flag at 1 the notification controller expands the
                    // shade directly. Otherwise performGlobalAction sees the flag at 0 and opens
                    // accessibility settings.
                    if (getAccessibilityState() == 1) {
                        controllers.getNotificationController().expand();
                        break;
                    }
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    break;
                case 1019:
                    actionPopup.dismiss();
                    controllers.getScreenController().turnOffScreen();
                    break;
                case 1020:
                    actionPopup.dismiss();
                    Intent intent_launcher = new Intent(this, AllAppActivity.class);
                    intent_launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_launcher.putExtra("lauch_app", true);
                    startActivity(intent_launcher);
                    break;
                case 1021:
                    actionPopup.dismiss();
                    Intent intent_screenshot = new Intent(this, ScreenShotActivity.class);
                    intent_screenshot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_screenshot);
                    break;
                case 1022:
                    actionPopup.dismiss();
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    break;
                case 1023:
                    actionPopup.dismiss();
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                    break;
                case 1024:
                    actionPopup.setMoreAnchor(pos);
                    actionPopup.showPage(5, false, pos);
                    break;
                case 1025:
                    actionPopup.dismiss();
                    controllers.openAppSettings();
                    break;
                case 1028:
                    actionPopup.dismiss();
                    Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 2000:
                    actionPopup.dismiss();
                    controllers.getAppLauncher().launch(currentItem.getPackageName());
                    break;
            }
        }
    }

    /**
     * Long-press counterpart of handleItemClick, adding mobile data (1008) and rotation (1017)
     * settings. Ids not listed do nothing.
     */
    public void handleItemLongClick(View view, ActionItem currentItem, int pos) {
        switch (currentItem.getActionId()) {
            case 1000:
                actionPopup.dismiss();
                controllers.getScreenController().turnOffScreen();
                break;
            case 1001:
                actionPopup.dismiss();
                controllers.openDeviceSettings();
                break;
            case 1004:
                actionPopup.dismiss();
                controllers.getLocationController().openSettings();
                break;
            case 1005:
                actionPopup.dismiss();
                controllers.getWifiController().openSettings();
                break;
            case 1006:
                actionPopup.dismiss();
                controllers.getSettingsController().open();
                break;
            case 1007:
                actionPopup.dismiss();
                controllers.getBluetoothController().openSettings();
                break;
            case 1008:
                actionPopup.dismiss();
                controllers.getMobileDataController().openSettings();
                break;
            case 1017:
                actionPopup.dismiss();
                controllers.getRotationController().openSettings();
                break;
            case 1015:
                controllers.getVolumeController().setMinVolume();
                break;
            case 1016:
                controllers.getVolumeController().setMaxVolume();
                break;
            case 1025:
                actionPopup.dismiss();
                controllers.openAppSettings();
                break;
            case 2000:
                // Replace the favorite with an empty slot
                favoriteList.remove(pos);
                favoriteList.add(pos, ActionIds.EMPTY_FAVORITE);
                // Tells the popup the favorites changed, then redraws the favorites page and saves
                // the list, as the adapter listener does.
                actionPopup.notifyFavoritesChanged();
                actionPopup.showPage(3, true, -1);
                app.saveActionList("list_favor", favoriteList);
                break;
        }
    }

    /**
     * Reports single taps and double taps as handled by returning true, and leaves long presses to
     * the base class. It is the listener given to gestureDetector in onCreate.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

        }
    }
}

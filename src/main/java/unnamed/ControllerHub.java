/*
 * Runs device actions through one shared context. Every inner controller is non-static, so all of
 * them use the hub's context and its private helpers for system services and activity launches.
 * The update*Item methods serve the popup's toggle tiles: with read true they copy the live device
 * state into an ActionItem as 1 or 0, and with read false they flip the stored tile state so it
 * can be passed on to the matching controller's toggle. The controllers are created once with the
 * hub, and only the flashlight keeps state of its own.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.renrolin.smarttouch.assistivetouch.activity.MainActivity;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchDeviceAdminReceiver;

/**
 * The device controls the popup's actions run, each through the Android API. Every activity is
 * started with FLAG_ACTIVITY_NEW_TASK, since the caller is a service.
 */
public class ControllerHub {
    private final Context context;
    /**
     * Created eagerly, one per hub; as inner instances each keeps a reference to this hub and its
     * context.
     */
    private final ScreenController screenController = new ScreenController();
    private final LocationController locationController = new LocationController();
    private final WifiController wifiController = new WifiController();
    private final BluetoothController bluetoothController = new BluetoothController();
    private final MobileDataController mobileDataController = new MobileDataController();
    private final SettingsController settingsController = new SettingsController();
    private final BoostController boostController = new BoostController();
    private final FlashlightController flashlightController = new FlashlightController();
    private final VolumeController volumeController = new VolumeController();
    private final RotationController rotationController = new RotationController();
    private final NotificationController notificationController = new NotificationController();
    private final AppLauncher appLauncher = new AppLauncher();

    public ControllerHub(Context context) {
        this.context = context;
    }

    public ScreenController getScreenController() {
        return screenController;
    }

    public LocationController getLocationController() {
        return locationController;
    }

    public WifiController getWifiController() {
        return wifiController;
    }

    public BluetoothController getBluetoothController() {
        return bluetoothController;
    }

    public MobileDataController getMobileDataController() {
        return mobileDataController;
    }

    public SettingsController getSettingsController() {
        return settingsController;
    }

    public BoostController getBoostController() {
        return boostController;
    }

    public FlashlightController getFlashlightController() {
        return flashlightController;
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    public RotationController getRotationController() {
        return rotationController;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    public AppLauncher getAppLauncher() {
        return appLauncher;
    }

    public void updateWifiItem(ActionItem item, boolean read) {
        // The Wi-Fi state is queried even when read is false, and updateItem then ignores it.
        updateItem(item, read, wifiManager().isWifiEnabled());
    }

    public void updateBluetoothItem(ActionItem item, boolean read) {
        // A null default adapter means the device has no Bluetooth, and the tile then reads off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        updateItem(item, read, adapter != null && adapter.isEnabled());
    }

    public void updateMobileDataItem(ActionItem item, boolean read) {
        // The mobile_data global setting is read with a default of 0, so a missing value shows the
        // tile as off.
        updateItem(item, read, Settings.Global.getInt(resolver(), "mobile_data", 0) != 0);
    }

    public void updateLocationItem(ActionItem item, boolean read) {
        // Any non-zero location mode counts as on; only LOCATION_MODE 0 shows the tile off.
        updateItem(item, read, Settings.Secure.getInt(resolver(), Settings.Secure.LOCATION_MODE, 0) != 0);
    }

    public void updateFlashlightItem(ActionItem item, boolean read) {
        // This is the flashlight controller's own flag, so torch changes made outside it are not
        // seen here.
        updateItem(item, read, flashlightController.isOn());
    }

    public void updateAirplaneItem(ActionItem item, boolean read) {
        updateItem(item, read, Settings.Global.getInt(resolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
    }

    /** 0 silent, 1 vibrate, 2 normal. */
    public void updateRingerItem(ActionItem item) {
        item.setState(audioManager().getRingerMode());
    }

    public void openAppSettings() {
        startActivity(new Intent(context, MainActivity.class));
    }

    public void openDeviceSettings() {
        startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
    }

    /** Reads the device's state into the item, or flips the item's state for the caller to apply. */
    private void updateItem(ActionItem item, boolean read, boolean on) {
        if (read) {
            item.setState(on ? 1 : 0);
        } else {
            item.setState(1 - item.getState());
        }
    }

    private void startActivity(Intent intent) {
        // The flag is added to the caller's own intent; every launch in this class goes through
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    private WifiManager wifiManager() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public class ScreenController {
        /** Locks at once when this app is a device admin, else asks the user to make it one. */
        public void lockScreen() {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName admin = new ComponentName(context, EasyTouchDeviceAdminReceiver.class);
            // Without the admin grant the screen is not locked on this call; once the user grants
            // it, a later call reaches lockNow.
            if (dpm.isAdminActive(admin)) {
                dpm.lockNow();
            } else {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
                startActivity(intent);
            }
        }

        public void turnOffScreen() {
            // Goes through the same admin check, so it either locks the device or opens the admin
            // request.
            lockScreen();
        }
    }

    public class LocationController {
        public void openSettings() {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    public class WifiController {
        public void toggle(int state) {
            // Only state 1 enables Wi-Fi; any other value disables it.
            wifiManager().setWifiEnabled(state == 1);
        }

        public void openSettings() {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    public class BluetoothController {
        public void toggle(int state) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                // Without a Bluetooth adapter the toggle does nothing.
                return;
            }
            if (state == 1) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }

        public void openSettings() {
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    public class MobileDataController {
        /** Apps cannot switch mobile data, so this opens its settings for the user. */
        public void toggle(int state) {
            // The requested state is ignored; the user sets mobile data in the settings screen.
            openSettings();
        }

        public void openSettings() {
            startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
    }

    public class SettingsController {
        public void open() {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    public class BoostController {
        /** With immediate false the toast waits for the popup's rocket animation. */
        public void boost(boolean immediate) {
            // Memory is sampled before the kill so the report shows only the gain.
            final long before = availableMemory();
            new TaskCleaner(context).killBackgroundProcesses();
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    // Example: 1200 MB free before and 1350 MB after reports 150 MB; less free
                    // memory afterwards reports 0, and partial megabytes are truncated.
                    long freed = Math.max(0, availableMemory() - before) / (1024 * 1024);
                    ToastHelper.show(context, "Boosted: " + freed + " MB freed", Toast.LENGTH_SHORT);
                }
            };
            if (immediate) {
                report.run();
            } else {
                // Posting to the main looper runs the toast on the UI thread whichever thread
                // called boost, after an 800 ms delay.
                new Handler(Looper.getMainLooper()).postDelayed(report, 800);
            }
        }

        private long availableMemory() {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            return info.availMem;
        }
    }

    public class FlashlightController {
        /**
         * Changes only when setOn reaches setTorchMode without an exception.
         */
        private boolean on;

        public boolean isOn() {
            return on;
        }

        /** Uses the first camera that has a flash; the state changes only if the torch did. */
        public void setOn(boolean on) {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                // Stops at the first camera reporting a flash; with none, nothing changes and the
                // flag keeps its old value.
                for (String id : cameraManager.getCameraIdList()) {
                    if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id)
                            .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraManager.setTorchMode(id, on);
                        this.on = on;
                        return;
                    }
                }
            } catch (Exception ex) {
                // Camera errors are only printed, so the torch and the flag both stay as they
                // were.
                ex.printStackTrace();
            }
        }

        public void release() {
            // Skips the camera call entirely when the torch is already off.
            if (on) {
                setOn(false);
            }
        }
    }

    public class VolumeController {
        /** Normal, then vibrate, then silent, then normal again. */
        public void toggleRingerMode() {
            AudioManager audio = audioManager();
            // The default branch covers silent and any other mode, returning them to normal.
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    try {
                        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } catch (SecurityException ex) {
                        // Silent mode turns on Do Not Disturb, which needs the user's grant
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                    }
                    break;
                default:
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
            }
        }

        public void volumeDown() {
            // Moves the music stream one step and shows the system volume panel.
            audioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }

        public void volumeUp() {
            audioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }

        public void setMinVolume() {
            // Index 0 mutes the music stream.
            audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        }

        public void setMaxVolume() {
            AudioManager audio = audioManager();
            // The top index is read from the device because it differs per stream and device.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
        }

        public void setStreamVolume(int stream, int value) {
            // Flags 0 means no volume panel is shown, unlike the other volume actions.
            audioManager().setStreamVolume(stream, value, 0);
        }
    }

    public class RotationController {
        /** Flips auto-rotation and returns the new value, 1 on or 0 off. */
        public int toggle() {
            // A missing setting reads as 0, so the first toggle writes 1; a stored 1 becomes 0.
            int value = 1 - Settings.System.getInt(resolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            Settings.System.putInt(resolver(), Settings.System.ACCELEROMETER_ROTATION, value);
            return value;
        }

        public void openSettings() {
            startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
        }
    }

    public class NotificationController {
        /** StatusBarManager's expandNotificationsPanel is hidden, so it is called by reflection. */
        public void expand() {
            try {
                Object statusBar = context.getSystemService("statusbar");
                // Any failure, such as a null service or a missing method, is caught and printed,
                // and the panel simply stays closed.
                statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class AppLauncher {
        public void launch(String packageName) {
            // A null intent means the package is not installed or has no launcher activity;
            // nothing is started then.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }
}

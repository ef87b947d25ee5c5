/*
 * Holds the table of built-in actions as a map from id to one shared ActionItem, filled by init.
 * Callers look items up by id or build lists from the id arrays here. Every list gets the same
 * object for an id, so equality and state changes are shared between lists. init must run before
 * any lookup. A second call replaces the table and the named fields with new items, and lists
 * loaded earlier keep the old ones.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The built-in actions, one shared item per id, made by init when the application starts. The
 * toggles are named, so the service can refresh the state that every list holding them shows.
 */
public class ActionIds {
    /**
     * These are null until init sets them.
     */
    public static ActionItem EMPTY_FAVORITE;
    public static ActionItem BACK;
    public static ActionItem WIFI;
    public static ActionItem BLUETOOTH;
    public static ActionItem MOBILE_DATA;
    public static ActionItem LOCATION;
    public static ActionItem FLASHLIGHT;
    public static ActionItem RINGER_MODE;
    public static ActionItem AIRPLANE_MODE;

    /** Page 1 of the popup until the panel settings change it. */
    public static final int[] MAIN_PAGE = {1001, 1003, 1009, 1000, 1024, 1006, 1002, 1018, 1021};
    /** Page 2, the device page, above its sliders. */
    public static final int[] DEVICE_PAGE = {1005, 1007, 1008, 1010, 1012, 1017, 1015, 1016};
    /** What a panel slot can hold; the more page shows those not on page 1. */
    public static final int[] PANEL_CHOICES = {1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008,
            1009, 1010, 1012, 1015, 1016, 1017, 1018, 1019, 1020, 1021, 1022, 1023, 1024, 1025, 1028};
    /** What a tap, double tap or long press on the icon can run: the ids handleActionId handles. */
    public static final int[] GESTURE_CHOICES = {1026, 1019, 1027, 1000, 1002, 1009, 1010, 1018,
            1020, 1021, 1022, 1023, 1028};

    /**
     * Keyed by id; putting an id that is already present replaces its item.
     */
    private static final Map<Integer, ActionItem> items = new LinkedHashMap<>();

    public static void init(Context context) {
        // Clearing lets a second init start a fresh table; items already handed out are not
        // updated.
        items.clear();
        add(context, 1000, "Lock screen", android.R.drawable.ic_lock_lock);
        add(context, 1001, "Device", android.R.drawable.ic_menu_manage);
        add(context, 1002, "Clean", android.R.drawable.ic_menu_delete);
        add(context, 1003, "Favorites", android.R.drawable.btn_star_big_on);
        // Toggles are also kept in fields, so their state can be set on the one object that every
        // list shows.
        LOCATION = add(context, 1004, "Location", android.R.drawable.ic_menu_mylocation);
        WIFI = add(context, 1005, "Wifi", android.R.drawable.stat_notify_sync);
        add(context, 1006, "Settings", android.R.drawable.ic_menu_preferences);
        BLUETOOTH = add(context, 1007, "Bluetooth", android.R.drawable.stat_sys_data_bluetooth);
        MOBILE_DATA = add(context, 1008, "Mobile data", android.R.drawable.stat_sys_download);
        add(context, 1009, "Boost", android.R.drawable.ic_menu_upload);
        FLASHLIGHT = add(context, 1010, "Flashlight", android.R.drawable.ic_menu_day);
        add(context, 1011, "Home", android.R.drawable.ic_menu_myplaces);
        RINGER_MODE = add(context, 1012, "Sound", android.R.drawable.ic_lock_silent_mode_off);
        // This is the item of an empty favorite slot; loadSettings fills the default favorites
        // with it and appItem falls back to it.
        EMPTY_FAVORITE = add(context, 1013, "Add", android.R.drawable.ic_input_add);
        // Not among the panel choices; ActionPopup appends it to each sub-page.
        BACK = add(context, 1014, "Back", android.R.drawable.ic_media_previous);
        add(context, 1015, "Volume down", android.R.drawable.ic_media_rew);
        add(context, 1016, "Volume up", android.R.drawable.ic_media_ff);
        add(context, 1017, "Rotation", android.R.drawable.ic_menu_rotate);
        add(context, 1018, "Notifications", android.R.drawable.ic_popup_reminder);
        add(context, 1019, "Screen off", android.R.drawable.ic_lock_idle_lock);
        add(context, 1020, "All apps", android.R.drawable.ic_menu_sort_by_size);
        add(context, 1021, "Screenshot", android.R.drawable.ic_menu_crop);
        add(context, 1022, "Back key", android.R.drawable.ic_menu_revert);
        add(context, 1023, "Power", android.R.drawable.ic_lock_power_off);
        add(context, 1024, "More", android.R.drawable.ic_menu_more);
        add(context, 1025, "Touch settings", android.R.drawable.sym_def_app_icon);
        add(context, 1026, "Open menu", android.R.drawable.ic_menu_view);
        add(context, 1027, "Hide icon", android.R.drawable.ic_menu_close_clear_cancel);
        add(context, 1028, "Camera", android.R.drawable.ic_menu_camera);
        AIRPLANE_MODE = add(context, 1029, "Airplane mode", android.R.drawable.ic_menu_send);
    }

    /**
     * State 1 means on, so ActionListAdapter does not dim a built-in item until its state is set
     * to 0.
     */
    private static ActionItem add(Context context, int id, String label, int icon) {
        ActionItem item = new ActionItem(id, label, context.getResources().getDrawable(icon), 1, null);
        items.put(id, item);
        return item;
    }

    /** The shared item of a built-in id, or null for an id that is not one. */
    public static ActionItem get(int id) {
        // Also returns null for every id before init has run.
        return items.get(id);
    }

    /**
     * Keeps the order and length of ids and puts null where an id is unknown; a repeated id gives
     * the same object twice.
     */
    public static List<ActionItem> list(int[] ids) {
        List<ActionItem> list = new ArrayList<>();
        for (int id : ids) {
            list.add(get(id));
        }
        return list;
    }

    /** The labels of items, for a list to pick from. */
    public static String[] labels(List<ActionItem> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // Every item must be non-null here; a null entry throws.
            labels[i] = items.get(i).getLabel();
        }
        return labels;
    }
}

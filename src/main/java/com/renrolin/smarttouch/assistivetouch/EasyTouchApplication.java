/*
 * Keeps the app's settings in PrefsManager and rebuilds the popup's three action lists from them.
 * onCreate runs init, which builds the ActionIds table before loadSettings, because loadList turns
 * stored ids into the shared items of that table. Each list is refilled in place. saveActionList
 * writes a list back as a comma-joined string that loadList can read again. The icon, colour and
 * gesture getters read PrefsManager on every call, and restartService sends a start request to
 * EasyTouchService so it picks up new values.
 */
package com.renrolin.smarttouch.assistivetouch;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renrolin.smarttouch.assistivetouch.service.EasyTouchService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActionIds;
import unnamed.ActionItem;
import unnamed.PrefsManager;

/**
 * Holds the settings: the popup's three action lists, the icon theme, size and alpha, the popup
 * colour and the gesture actions. The lists are kept as fields and refilled in place, so a popup
 * holding them sees every reload. A list is stored as its ids, with a package name for an app.
 */
public class EasyTouchApplication extends Application {
    private static final int[] BACKGROUND_COLORS = {0xFF263238, 0xFF1565C0, 0xFF00897B, 0xFF2E7D32,
            0xFF6A1B9A, 0xFFC62828, 0xFFEF6C00, 0xFF4E342E};
    private static final int FAVORITE_SLOTS = 8;

    /**
     * These lists are final and are only cleared and refilled, so any reference handed out by the
     * getters stays current after loadSettings.
     */
    private final ArrayList<ActionItem> defaultActions = new ArrayList<>();
    private final ArrayList<ActionItem> favoriteList = new ArrayList<>();
    private final ArrayList<ActionItem> recentActions = new ArrayList<>();
    private final List<Integer> iconResources = Arrays.asList(R.drawable.icon_theme_0,
            R.drawable.icon_theme_1, R.drawable.icon_theme_2, R.drawable.icon_theme_3,
            R.drawable.icon_theme_4, R.drawable.icon_theme_5);

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    public void init() {
        // This must run first, because loadList and appItem hand out items that ActionIds creates
        // here.
        ActionIds.init(this);
        loadSettings();
    }

    public void loadSettings() {
        loadList("list_default", ActionIds.MAIN_PAGE, defaultActions);
        loadList("list_recent", ActionIds.DEVICE_PAGE, recentActions);
        // With nothing stored, favorites are eight copies of the empty-slot id, so list() gives
        // eight references to the one EMPTY_FAVORITE item.
        int[] emptySlots = new int[FAVORITE_SLOTS];
        Arrays.fill(emptySlots, ActionIds.EMPTY_FAVORITE.getActionId());
        loadList("list_favor", emptySlots, favoriteList);
    }

    private void loadList(String key, int[] defaultIds, List<ActionItem> target) {
        target.clear();
        // null means the key was never saved, so the defaults are used only then.
        String stored = prefs().getString(key, null);
        if (stored == null) {
            target.addAll(ActionIds.list(defaultIds));
            return;
        }
        // Limit -1 keeps trailing empty tokens, so a null slot at the end survives a save and
        // reload: "1001,,1003," reads back as 1001, null, 1003, null.
        for (String token : stored.split(",", -1)) {
            // An all-digit token is a built-in id; ActionIds.get gives null for an id it does not
            // know, and that null shows as an empty slot.
            if (token.matches("\\d+")) {
                target.add(ActionIds.get(Integer.parseInt(token)));
            } else if (token.isEmpty()) {
                target.add(null);
            } else {
                target.add(appItem(token));
            }
        }
    }

    /** The item that launches an installed app, or an empty favorite slot once it is gone. */
    private ActionItem appItem(String packageName) {
        PackageManager pm = getPackageManager();
        // Both lookups throw NameNotFoundException for a package that is no longer installed; the
        // catch turns that into an empty slot.
        try {
            String label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            // Id 2000 marks an app item, and saveActionList stores its package name instead of the
            // id.
            return new ActionItem(2000, label, pm.getApplicationIcon(packageName), 1, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return ActionIds.EMPTY_FAVORITE;
        }
    }

    /**
     * Writes one token per slot, joined by commas: the package name for id 2000, the id otherwise,
     * and nothing for a null slot. For example, [Lock screen, null, app x.y] is stored as
     * "1000,,x.y", which loadList reads back in the same order.
     */
    public void saveActionList(String key, List<ActionItem> list) {
        StringBuilder stored = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ActionItem item = list.get(i);
            if (i > 0) {
                stored.append(',');
            }
            if (item != null) {
                stored.append(item.getActionId() == 2000 ? item.getPackageName() : String.valueOf(item.getActionId()));
            }
        }
        prefs().putString(key, stored.toString());
    }

    public ArrayList<ActionItem> getDefaultActions() {
        return defaultActions;
    }

    public ArrayList<ActionItem> getFavoriteList() {
        return favoriteList;
    }

    public ArrayList<ActionItem> getRecentActions() {
        return recentActions;
    }

    /** The action id a gesture on the icon runs: one_click, double_click or long_press. */
    public int getOption(String key) {
        // A gesture with no saved value uses a default. A tap opens the menu (1026), a double tap
        // turns the screen off (1019), and any other key, such as long_press, hides the icon
        // (1027).
        int defaultAction = key.equals("one_click") ? 1026 : key.equals("double_click") ? 1019 : 1027;
        return prefs().getInt(key, defaultAction);
    }

    public void setOption(String key, int actionId) {
        prefs().putInt(key, actionId);
    }

    public List<Integer> getIconResources() {
        return iconResources;
    }

    public int getSelectedIcon() {
        return getIconIndex();
    }

    public int getIconIndex() {
        return prefs().getInt("icon_theme", 0);
    }

    public void setIconTheme(int index) {
        prefs().putInt("icon_theme", index);
    }

    /** Added to 50 by the service to give the icon's size in dp. */
    public int getIconSize() {
        // The default of 10 plus the service's base of 50 gives 60 dp.
        return prefs().getInt("icon_size", 10);
    }

    public void setIconSize(int size) {
        prefs().putInt("icon_size", size);
    }

    /** The service makes the icon's alpha (10 + this) * 0.9 / 100. */
    public int getIconAlpha() {
        // The default of 90 gives an alpha of (10 + 90) * 0.9 / 100 = 0.9.
        return prefs().getInt("icon_alpha", 90);
    }

    public void setIconAlpha(int alpha) {
        prefs().putInt("icon_alpha", alpha);
    }

    public int getPopupColor() {
        return getBackgroundColor();
    }

    public int getBackgroundColor() {
        return prefs().getInt("background_color", BACKGROUND_COLORS[0]);
    }

    public void setBackgroundColor(int color) {
        prefs().putInt("background_color", color);
    }

    public int[] getBackgroundColors() {
        return BACKGROUND_COLORS;
    }

    /** Sends the start request of MainActivity.startOverlayService, so the service reloads the settings. */
    public void restartService() {
        Intent intent = new Intent(this, EasyTouchService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        // startService on a service that is already running delivers the intent to it again; it
        // does not start a second instance.
        startService(intent);
    }

    private PrefsManager prefs() {
        return PrefsManager.getInstance(this);
    }
}

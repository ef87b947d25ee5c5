/*
 * Holds one popup action: a fixed id, label, icon and package name, plus a mutable state that
 * ActionListAdapter reads to dim the item. equals and hashCode use only the id and package name.
 * As a result, two app items for the same package match even if their label, icon or state differ.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One action of the popup: a built-in action (see ActionIds) or, with id 2000, an app to launch.
 * Two items are equal when their id and package name are.
 */
public class ActionItem {
    private final int actionId;
    private final String label;
    private final Drawable icon;
    /**
     * The only mutable field: 0 shows the item dimmed, and any other value shows it normally.
     */
    private int state;
    private final String packageName;

    public ActionItem(int actionId, String label, Drawable icon, int state, String packageName) {
        this.actionId = actionId;
        this.label = label;
        this.icon = icon;
        this.state = state;
        this.packageName = packageName;
    }

    public int getActionId() {
        return actionId;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActionItem)) {
            return false;
        }
        ActionItem other = (ActionItem) o;
        // contains relies on this; for example, the more page compares built-in items by id.
        return actionId == other.actionId
                && (packageName == null ? other.packageName == null : packageName.equals(other.packageName));
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example, id 1000 with no package hashes to 31000.
        return actionId * 31 + (packageName == null ? 0 : packageName.hashCode());
    }
}

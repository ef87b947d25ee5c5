/*
 * Test helper that the test classes share. It starts the service with overlays allowed, finds the
 * floating icon among the shadow window manager's views, and acts on the popup by tapping the icon
 * and grid items by action id. Every step that posts work runs the main looper afterwards, so
 * callers see the result at once. The popup returned is the latest dialog shown.
 */
package com.renrolin.smarttouch.assistivetouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.renrolin.smarttouch.assistivetouch.service.EasyTouchService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import unnamed.ActionItem;
import unnamed.ActionPopup;
import unnamed.FloatingView;

/** Test helper: plays the host and the user around the running service. */
public class Host {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent startIntent() {
        // The start action the service expects; the stop test sends a different action.
        return new Intent(app(), EasyTouchService.class).setAction("com.truiton.foregroundservice.action.startforeground");
    }

    /** Starts the service with overlays allowed, as MainActivity's start request does. */
    public static ServiceController<EasyTouchService> startService() {
        ShadowSettings.setCanDrawOverlays(true);
        // Flags 0 and start id 1. The looper run afterwards makes sure work posted by the start
        // has finished before this returns.
        ServiceController<EasyTouchService> controller = Robolectric.buildService(EasyTouchService.class, startIntent()).create().startCommand(0, 1);
        idle(0);
        return controller;
    }

    public static void idle(int millis) {
        // Advances the main looper by millis, running what falls due in that window; 0 runs only
        // what is already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The floating icon on the screen, or null (the shadow may list a view twice: its parent tells). */
    public static FloatingView icon() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof FloatingView && view.getParent() != null) {
                return (FloatingView) view;
            }
        }
        return null;
    }

    /** Taps the icon once and returns the popup it opened. */
    public static ActionPopup tapIcon() {
        icon().performClick();
        // Lets delayed tap handling run before the latest dialog is read.
        idle(1000);
        return (ActionPopup) ShadowDialog.getLatestDialog();
    }

    /** Starts the service as MainActivity asked and taps the icon. */
    public static ActionPopup tapIconAfterStart() {
        startService();
        return tapIcon();
    }

    public static GridView grid(ActionPopup popup) {
        return (GridView) popup.findViewById(R.id.main_popup_grid);
    }

    /** The position of the item with this action id on the page shown, or -1. */
    public static int find(ActionPopup popup, int actionId) {
        GridView grid = grid(popup);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ActionItem item = (ActionItem) grid.getAdapter().getItem(i);
            // Empty slots are null in the adapter and are skipped.
            if (item != null && item.getActionId() == actionId) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the item with this action id, as the user does on the popup's grid. */
    public static void tap(ActionPopup popup, int actionId) {
        GridView grid = grid(popup);
        int pos = find(popup, actionId);
        // Uses the laid-out child when the item is on screen and otherwise builds a view from the
        // adapter, so items that are not laid out can still be tapped. pos serves as both position
        // and id.
        View row = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        grid.performItemClick(row != null ? row : grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    public static void longPress(ActionPopup popup, int pos) {
        GridView grid = grid(popup);
        // Calls the grid's long-click listener directly with a view built from the adapter. Unlike
        // tap, it takes a position, not an action id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(pos, null, grid), pos, pos);
        idle(0);
    }

    public static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }
}

/*
 * Tests the settings screens under Robolectric: a choice is made through the screen's own dialog
 * or seek bar, then the stored value is read back and the service start is checked. Some tests
 * start the service again and check the icon or popup, so the setting is shown to reach it.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.Host;
import com.renrolin.smarttouch.assistivetouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ActionIds;
import unnamed.FloatingView;
import unnamed.PrefsManager;

/** The settings screens: each choice is stored and reaches the restarted service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final EasyTouchApplication app = (EasyTouchApplication) Host.app();

    /**
     * Clicks the dialog item whose position in choices holds actionId; e.g. for {1003, 1028} and
     * 1028 it clicks item 1. An id missing from choices runs index past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void pick(int[] choices, int actionId) {
        int index = 0;
        while (choices[index] != actionId) {
            index++;
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private void assertServiceRestarted() {
        // Takes the next service start off the application's queue and compares its action with
        // Host's start intent.
        assertEquals(Host.startIntent().getAction(), shadowOf(app).getNextStartedService().getAction());
    }

    private static void drag(Activity activity, int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        bar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the lift of the finger is sent by hand
        // for the screen to act on the new value.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void panelSlotTakesThePickedActionAndThePopupShowsIt() {
        Activity panel = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        ((GridView) panel.findViewById(R.id.panel_setting_gv_actions)).performItemClick(null, 0, 0);
        pick(ActionIds.PANEL_CHOICES, 1028);
        // The stored list now begins with the picked 1028, followed by 1003 in the next slot.
        assertTrue(PrefsManager.getInstance(app).getString("list_default", "").startsWith("1028,1003"));
        assertServiceRestarted();
        assertEquals(0, Host.find(Host.tapIconAfterStart(), 1028));
    }

    @Test
    public void displaySizeAndAlphaReachTheRestartedIcon() {
        Activity display = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        drag(display, R.id.display_setting_sb_size, 40);
        drag(display, R.id.display_setting_sb_alpha, 0);
        assertServiceRestarted();
        Host.startService();
        FloatingView icon = Host.icon();
        // Size progress 40 gives an icon child 90 px wide, and alpha progress 0 still leaves the
        // icon at 0.09 rather than fully clear.
        assertEquals(90, icon.getChildAt(0).getLayoutParams().width);
        assertEquals(0.09f, icon.getAlpha(), 0.001f);
    }

    @Test
    public void gesturePickIsStoredAndRunByTheIcon() {
        // Defaults before any pick.
        assertEquals(1026, app.getOption("one_click"));
        assertEquals(1019, app.getOption("double_click"));
        assertEquals(1027, app.getOption("long_press"));
        Activity gestures = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        gestures.findViewById(R.id.gesture_setting_one_click_container).performClick();
        pick(ActionIds.GESTURE_CHOICES, 1028);
        assertEquals(1028, app.getOption("one_click"));
        // The row's label switches to the name of the picked action.
        assertEquals("Camera", ((TextView) gestures.findViewById(R.id.gesture_setting_one_click_tv_action)).getText().toString());
        assertServiceRestarted();
        Host.startService();
        Host.icon().performClick();
        // The picked action runs after a delay, so the clock is moved a second before the camera
        // intent is read.
        Host.idle(1000);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Host.nextActivity().getAction());
    }
}

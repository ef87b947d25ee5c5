/*
 * Shows one row per icon gesture, labelled with the action that getOption says it runs. Tapping a
 * row opens a list built from GESTURE_CHOICES. The picked item's id is stored under that row's
 * key, shown in the row and applied by restarting EasyTouchService.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.R;

import java.util.List;

import unnamed.ActionIds;
import unnamed.ActionItem;

/**
 * Picks the action that a single tap, double tap or long press on the floating icon runs.
 */
public class GestureSettingActivity extends Activity {
    private EasyTouchApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        app = (EasyTouchApplication) getApplicationContext();

        // These keys are the ones getOption has defaults for; each row's listener keeps its own
        // key and text view.
        setupRow("one_click", findViewById(R.id.gesture_setting_one_click_container),
                findViewById(R.id.gesture_setting_one_click_tv_action));
        setupRow("double_click", findViewById(R.id.gesture_setting_double_click_container),
                findViewById(R.id.gesture_setting_double_click_tv_action));
        setupRow("long_press", findViewById(R.id.gesture_setting_long_press_container),
                findViewById(R.id.gesture_setting_long_press_tv_action));
    }

    private void setupRow(final String key, View row, final TextView actionText) {
        // Shows the stored action, or the gesture's default from getOption when none was picked.
        actionText.setText(ActionIds.get(app.getOption(key)).getLabel());
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The list is built on each tap, and the dialog's which indexes this same list, so
                // labels and ids line up.
                final List<ActionItem> choices = ActionIds.list(ActionIds.GESTURE_CHOICES);
                new AlertDialog.Builder(GestureSettingActivity.this)
                        .setTitle(R.string.panel_setting_choose)
                        .setItems(ActionIds.labels(choices), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActionItem item = choices.get(which);
                                // The id is stored, the row updated and the restart sent in one
                                // step, so the running icon picks up the new action.
                                app.setOption(key, item.getActionId());
                                actionText.setText(item.getLabel());
                                app.restartService();
                            }
                        })
                        .show();
            }
        });
    }
}

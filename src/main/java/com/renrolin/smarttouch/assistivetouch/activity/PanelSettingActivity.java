/*
 * Edits page 1 of the popup in place. The grid's adapter wraps the application's own default list,
 * so setting a slot changes the same list the popup holds. The change is then written under
 * list_default and pushed to the running service by a restart.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.R;

import java.util.List;

import unnamed.ActionIds;
import unnamed.ActionItem;
import unnamed.ActionListAdapter;

/**
 * Shows the popup's main page; a slot tapped takes the action picked from the built-in ones, is
 * saved, and the service is restarted so the running popup shows it.
 */
public class PanelSettingActivity extends Activity {
    private EasyTouchApplication app;
    private List<ActionItem> actions;
    private ActionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_setting);
        app = (EasyTouchApplication) getApplicationContext();
        // This is the shared list, not a copy, so edits here reach every holder of it.
        actions = app.getDefaultActions();
        adapter = new ActionListAdapter(this, actions);

        GridView grid = findViewById(R.id.panel_setting_gv_actions);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseAction(position);
            }
        });
    }

    private void chooseAction(final int position) {
        // The list is rebuilt on each tap, and the dialog's which indexes it.
        final List<ActionItem> choices = ActionIds.list(ActionIds.PANEL_CHOICES);
        new AlertDialog.Builder(this)
                .setTitle(R.string.panel_setting_choose)
                .setItems(ActionIds.labels(choices), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The slot is replaced rather than inserted, so page 1 keeps its length.
                        actions.set(position, choices.get(which));
                        adapter.notifyDataSetChanged();
                        // Saving here matters because a later loadSettings refills this list from
                        // the stored string; without the save the edit would be lost.
                        app.saveActionList("list_default", actions);
                        app.restartService();
                    }
                })
                .show();
    }
}

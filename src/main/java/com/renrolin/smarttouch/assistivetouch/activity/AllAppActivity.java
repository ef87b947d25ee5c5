/*
 * Shows every app that has a launcher activity, in a grid sorted by label, and acts on the one
 * tapped. The list is queried once in onCreate and read by position by both the adapter and the
 * click listener, so the two always agree. A tap either launches the app through ControllerHub or
 * sends an AppInfo and a slot index to EasyTouchService. In both cases the activity then closes.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.R;
import com.renrolin.smarttouch.assistivetouch.datamodel.AppInfo;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchService;

import java.util.Collections;
import java.util.List;

import unnamed.ControllerHub;

/**
 * Lists the launchable apps. With "lauch_app" the app tapped is launched; otherwise it is sent to
 * the service to fill the favorite slot "pos".
 */
public class AllAppActivity extends Activity {
    private PackageManager packageManager;
    private List<ResolveInfo> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
        packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities that answer MAIN with the LAUNCHER category are returned, so an app with
        // two launcher entries appears twice.
        apps = packageManager.queryIntentActivities(launcherIntent, 0);
        // The list is sorted by label, and grid positions are indexes into this sorted list.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

        GridView gridView = findViewById(R.id.all_app_gv_apps);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled and only a new one is inflated; both views are set again each
                // time so an old app never shows through.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_app, parent, false);
                }
                ResolveInfo app = apps.get(position);
                ((ImageView) convertView.findViewById(R.id.item_app_iv_icon)).setImageDrawable(app.loadIcon(packageManager));
                ((TextView) convertView.findViewById(R.id.item_app_tv_label)).setText(app.loadLabel(packageManager));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ResolveInfo app = apps.get(position);
                String packageName = app.activityInfo.packageName;
                // When the extra is absent it reads as false, and the tapped app is added as a
                // favorite.
                if (getIntent().getBooleanExtra("lauch_app", false)) {
                    new ControllerHub(AllAppActivity.this).getAppLauncher().launch(packageName);
                } else {
                    // This start request carries the picked app in add_app_key and the slot to
                    // fill in pos.
                    Intent intent = new Intent(AllAppActivity.this, EasyTouchService.class);
                    intent.setAction("com.truiton.foregroundservice.action.startforeground");
                    intent.putExtra("add_app_key", new AppInfo(app.loadLabel(packageManager).toString(), packageName));
                    // Passes on the slot the caller asked for, or slot 0 if none was given.
                    intent.putExtra("pos", getIntent().getIntExtra("pos", 0));
                    startService(intent);
                }
                // Closes after either choice, so one pick happens per opening.
                finish();
            }
        });
    }
}

/*
 * Shows two sliders for the floating icon's size and alpha, each started at its stored value. Both
 * sliders share one listener, which stores a value only when a drag ends. It then restarts
 * EasyTouchService so the icon is rebuilt from the new value.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.R;

/**
 * Sets the floating icon's size and alpha; each is stored when a drag ends and the service is
 * restarted to apply it.
 */
public class DisplaySettingActivity extends Activity {
    private EasyTouchApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_setting);
        app = (EasyTouchApplication) getApplicationContext();

        SeekBar sizeBar = findViewById(R.id.display_setting_sb_size);
        // Progress holds the raw stored number; the service applies its own offsets when it draws
        // the icon.
        sizeBar.setProgress(app.getIconSize());
        sizeBar.setOnSeekBarChangeListener(seekBarListener);

        SeekBar alphaBar = findViewById(R.id.display_setting_sb_alpha);
        alphaBar.setProgress(app.getIconAlpha());
        alphaBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * One listener serves both bars, and the bar's id tells which setting to store.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Storing only here means a drag causes a single write and restart, not one per step.
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.display_setting_sb_size:
                    app.setIconSize(seekBar.getProgress());
                    break;
                case R.id.display_setting_sb_alpha:
                    app.setIconAlpha(seekBar.getProgress());
                    break;
            }
            app.restartService();
        }
    };
}

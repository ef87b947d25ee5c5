/*
 * Sets a layout with one OK button, and the button's only effect is to close the screen.
 */
package com.renrolin.smarttouch.assistivetouch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renrolin.smarttouch.assistivetouch.R;

/**
 * Shown over the brand's auto-start settings, telling the user to let this app auto-start and
 * keep running there; OK closes it.
 */
public class GuildActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild);

        Button okButton = findViewById(R.id.guild_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish returns to whatever screen lies below this one.
                finish();
            }
        });
    }
}

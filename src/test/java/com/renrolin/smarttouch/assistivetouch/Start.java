/*
 * Runs the app's start-up path under Robolectric with native graphics so views really draw. The
 * steps must go in order: the overlay flag is set before MainActivity is built, the service is run
 * with the exact intent MainActivity recorded, and the looper is idled before the window manager's
 * views are read. save renders each view into an ARGB bitmap and writes it as a PNG.
 */
package com.renrolin.smarttouch.assistivetouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.renrolin.smarttouch.assistivetouch.activity.MainActivity;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import unnamed.FloatingView;

/**
 * The start: does the host's part only. Launches MainActivity from the launcher intent, starts
 * the service from the intent MainActivity sent, taps the floating icon once, and saves pictures
 * of the main screen, the icon and the popup under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the activity is built, because setup runs MainActivity's start-up, which
        // otherwise asks for the permission instead of starting the service.
        ShadowSettings.setCanDrawOverlays(true); // the user lets the app draw over other apps
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Robolectric records this start request without running it, so the test builds the
        // service itself from the same intent.
        Intent serviceIntent = shadowOf(activity).getNextStartedService();
        // create() runs onCreate, then startCommand(0, 1) delivers the intent with no flags and
        // start id 1.
        Robolectric.buildService(EasyTouchService.class, serviceIntent).create().startCommand(0, 1);
        // Runs the tasks the service posted, so the icon is added and laid out before anything is
        // drawn.
        ShadowLooper.idleMainLooper();
        save(activity.getWindow().getDecorView(), "main_screen");

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager keeps every view added through addView; each FloatingView
        // among them is pictured, then clicked.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof FloatingView) {
                save(view, "floating_icon");
                view.performClick();
            }
        }
        // Advances the clock by a second so that delayed work from the click runs before the popup
        // is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog popup = ShadowDialog.getLatestDialog();
        save(popup.getWindow().getDecorView(), "popup");
    }

    private static void save(View view, String name) throws Exception {
        // createBitmap rejects a zero size, so a view that was never laid out (0x0) still gives a
        // 1x1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The folder is relative to the working directory; mkdirs' result is ignored, so a folder
        // that already exists is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath() + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }
}

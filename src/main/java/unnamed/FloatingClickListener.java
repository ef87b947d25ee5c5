/*
 * All state is pendingSingleClick: non-null means a first tap is waiting, and callbacks run on the
 * main thread. Because that state belongs to the listener, one listener shared by two views treats
 * taps on each within the timeout as one double tap.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a double tap on the floating icon from a single one: a tap waits for the double-tap
 * timeout, and a second tap within it makes both one double tap.
 */
public abstract class FloatingClickListener implements View.OnClickListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleClick;

    @Override
    public void onClick(final View view) {
        // Example: with a 300 ms timeout, taps 200 ms apart give one onDoubleClick and no
        // onSingleClick, while one tap alone gives onSingleClick after 300 ms.
        if (pendingSingleClick != null) {
            handler.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            // The cast means this listener may only be set on a FloatingView.
            onDoubleClick((FloatingView) view);
            return;
        }
        pendingSingleClick = new Runnable() {
            @Override
            public void run() {
                pendingSingleClick = null;
                onSingleClick((FloatingView) view);
            }
        };
        handler.postDelayed(pendingSingleClick, ViewConfiguration.getDoubleTapTimeout());
    }

    public abstract void onSingleClick(FloatingView floatingView);

    public abstract void onDoubleClick(FloatingView floatingView);
}

/*
 * Handles touches itself instead of relying on standard view handling. ACTION_DOWN records the
 * finger and window positions and schedules the long-press runnable. A move past the touch slop
 * turns the gesture into a drag that moves the window, unless the long press has already fired. On
 * release, only a gesture that was neither dragged nor long-pressed becomes performClick. The view
 * must already be in an overlay window, since touch handling reads its window layout params.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The floating icon's window content. A drag moves its overlay window, a press held past the
 * long-press timeout is reported to the LongPressListener, and any other tap goes to its click
 * listener.
 */
public class FloatingView extends FrameLayout {
    public interface LongPressListener {
        void onLongPress(FloatingView floatingView);
    }

    private final WindowManager windowManager;
    private final int touchSlop;
    private LongPressListener longPressListener;
    private ActionPopup popup;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;
    private boolean longPressed;
    /**
     * Setting longPressed here stops the later release from clicking and the later moves from
     * starting a drag.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (longPressListener != null) {
                longPressListener.onLongPress(FloatingView.this);
            }
        }
    };

    public FloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /** Sizes the icon to size dp and makes it alpha opaque. */
    public void setSizeAndAlpha(int size, float alpha) {
        // Example: size 48 at density 2.0 gives 96 px.
        int pixels = (int) (size * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets new square params, so any gravity or margins it had are dropped.
            getChildAt(i).setLayoutParams(new FrameLayout.LayoutParams(pixels, pixels));
        }
        setAlpha(alpha);
    }

    /** The popup this icon opens; the service shows and dismisses it. */
    public void setPopup(ActionPopup popup) {
        this.popup = popup;
    }

    public void setOnLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This cast, and the reads of x and y, need the view to have been added through
        // FloatingController first.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves with its window, which
                // would shift its local coordinates during a drag.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The slop test uses the straight-line distance from the touch-down point; once
                // the long press has fired, the gesture can no longer turn into a drag.
                if (!dragging && !longPressed && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    removeCallbacks(longPress);
                }
                if (dragging) {
                    // The position is rebuilt from the touch-down origin each time, not added up:
                    // a down at (100, 500) with the window at (0, 640), then a move to (160, 540),
                    // puts the window at (60, 680).
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // performClick delivers the tap to the click listener, for example a
                // FloatingClickListener.
                if (!dragging && !longPressed) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never clicks.
                removeCallbacks(longPress);
                return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Keeps a list of every view it has added so it can hide, show or remove them all at once.
 * addFloatingView puts each view in its own overlay window, and removeAllViews detaches them and
 * empties the list. onPopupShown and onPopupDismissed switch visibility for the whole list and
 * never touch the windows themselves.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts floating views on the screen in overlay windows, takes them off, and hides them while
 * the popup shows.
 */
public class FloatingController {
    public static class FloatingState {
        /**
         * Applied to both axes of the view when it is added.
         */
        public float scale;
    }

    private final Context context;
    private final WindowManager windowManager;
    private final List<FloatingView> views = new ArrayList<>();

    /** callback is the owning service; nothing is called back on it yet. */
    public FloatingController(Context context, FloatingCallback callback) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Adds the view in a window of its own, where it last stood, else at the left a third down. */
    public void addFloatingView(FloatingView view, FloatingState state) {
        WindowManager.LayoutParams params;
        // A view that was in a window before keeps its WindowManager.LayoutParams, so it comes
        // back at its last dragged x and y.
        if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
            params = (WindowManager.LayoutParams) view.getLayoutParams();
        } else {
            // The window does not take focus, so key input goes to the app beneath, and it may
            // extend past the screen edges.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            // Example: a 1920 px tall display gives y 640, and x stays 0, so the view sits at the
            // left edge.
            params.y = context.getResources().getDisplayMetrics().heightPixels / 3;
        }
        view.setScale(state.scale);
        windowManager.addView(view, params);
        // Adding the same view twice puts it in the list twice.
        views.add(view);
    }

    public void removeAllViews() {
        for (FloatingView view : views) {
            try {
                // A view that is no longer attached throws IllegalArgumentException, which is
                // ignored so the rest still get removed.
                windowManager.removeViewImmediate(view);
            } catch (IllegalArgumentException e) {
                // Not attached any more.
            }
        }
        // The list is emptied whether or not each removal succeeded.
        views.clear();
    }

    public void onPopupShown() {
        setVisibility(View.GONE);
    }

    public void onPopupDismissed() {
        setVisibility(View.VISIBLE);
    }

    private void setVisibility(int visibility) {
        for (FloatingView view : views) {
            view.setVisibility(visibility);
        }
    }
}

/*
 * Saves the label's text when the animation starts and shows a fixed word in its place. When the
 * animation ends it restores the saved text and dismisses the popup. bind must run before the
 * animation starts, or the label and popup are still null.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Follows the boost item's rocket flight: its label says the boost is running, and the popup
 * closes when the flight ends.
 */
public class RocketAnimationListener implements Animation.AnimationListener {
    private TextView label;
    private CharSequence labelText;
    private ActionPopup popup;

    public void bind(ImageView icon, TextView label, ActionPopup popup) {
        this.label = label;
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Saved here so onAnimationEnd can put it back.
        labelText = label.getText();
        label.setText("Boosting");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        label.setText(labelText);
        popup.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

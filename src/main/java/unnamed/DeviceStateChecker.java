/*
 * Lets callers skip animations that the system has switched off.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;

public class DeviceStateChecker {
    /** True when the system has animations turned off (animator duration scale 0). */
    public static boolean shouldSkipAnimation() {
        // Below Android O the check does not exist, so older devices always get false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ValueAnimator.areAnimatorsEnabled();
    }
}

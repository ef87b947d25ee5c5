package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial ads, which are not rebuilt here: it shows nothing.
 */
public class InterstitialAds {
    public static void show(Activity activity) {
    }
}

package unnamed;

import android.app.Activity;

/**
 * Stand-in for the store's in-app billing, which is not rebuilt here: every purchase answers
 * unpaid, unless a test's own call to setPaid says otherwise.
 */
public class BillingHelper {
    private static boolean paid = false;

    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void launchPurchaseFlow(Activity activity, PurchaseListener listener) {
        listener.onPurchaseFinished(paid);
    }
}

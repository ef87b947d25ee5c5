/*
 * Shows a toast with the given text and duration in one call.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}

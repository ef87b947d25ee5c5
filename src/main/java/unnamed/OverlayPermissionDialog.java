/*
 * A MessageDialog in the caller's theme whose OK button calls the hosting MainActivity's
 * requestOverlayPermission; the constructor shows it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.renrolin.smarttouch.assistivetouch.R;

/** Asks again for the overlay permission; shows itself. */
public class OverlayPermissionDialog extends MessageDialog {
    public OverlayPermissionDialog(Context context, int theme) {
        super(context, theme, R.string.str_permission_remind, R.string.dialog_overlay_ok);
        show();
    }

    protected void onOk(View v) {
        activity.requestOverlayPermission();
    }
}

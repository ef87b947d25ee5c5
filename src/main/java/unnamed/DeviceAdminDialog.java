/*
 * A MessageDialog in the caller's theme whose OK button calls the hosting MainActivity's
 * uninstallApp; the constructor shows it, so callers only create it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.renrolin.smarttouch.assistivetouch.R;

/** Says the device admin right is removed and leads on to the uninstall; shows itself. */
public class DeviceAdminDialog extends MessageDialog {
    public DeviceAdminDialog(Context context, int theme) {
        super(context, theme, R.string.dialog_device_admin_message, R.string.dialog_device_admin_ok);
        show();
    }

    protected void onOk(View v) {
        activity.uninstallApp();
    }
}

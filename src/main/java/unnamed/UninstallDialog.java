/*
 * A message dialog with a cancel button that is shown as soon as it is built. Its OK hands over to
 * the activity's removeDeviceAdmin.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.renrolin.smarttouch.assistivetouch.R;

/** Confirms the uninstall, which starts by removing the device admin right; shows itself. */
public class UninstallDialog extends MessageDialog {
    public UninstallDialog(Context context, int theme) {
        super(context, theme, R.string.dialog_uninstall_message, R.string.dialog_uninstall_ok);
        showCancel();
        show();
    }

    protected void onOk(View v) {
        activity.removeDeviceAdmin();
    }
}

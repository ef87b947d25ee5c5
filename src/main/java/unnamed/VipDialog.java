/*
 * A message dialog that its constructor does not show. Its OK passes the tapped view on to the
 * activity's upgrade handler.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.renrolin.smarttouch.assistivetouch.R;

/** Explains the upgrade that removes the ads; MainActivity shows it. */
public class VipDialog extends MessageDialog {
    public VipDialog(Context context, int theme) {
        super(context, theme, R.string.dialog_vip_message, R.string.dialog_vip_ok);
    }

    protected void onOk(View v) {
        activity.onUpgradeAppButtonClicked(v);
    }
}

/*
 * A MessageDialog with a fixed Holo dialog theme whose OK button calls the hosting MainActivity's
 * openAutoStartSettings; the constructor shows it, so callers only create it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.renrolin.smarttouch.assistivetouch.R;

/** Asks the user to allow auto-start for this app; shows itself. */
public class BrandGuideDialog extends MessageDialog {
    public BrandGuideDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar, R.string.dialog_brand_guide_message, R.string.dialog_brand_guide_ok);
        show();
    }

    protected void onOk(View v) {
        activity.openAutoStartSettings();
    }
}

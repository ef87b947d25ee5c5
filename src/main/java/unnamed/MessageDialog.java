/*
 * Subclasses supply the message and OK label and fill in onOk; each shown subclass calls show in
 * its own constructor. The OK and cancel listeners both dismiss the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.R;
import com.renrolin.smarttouch.assistivetouch.activity.MainActivity;

/**
 * A message with an OK button, and a cancel button when showCancel is called. OK runs onOk on the
 * MainActivity that made the dialog, then dismisses.
 */
public abstract class MessageDialog extends Dialog {
    protected final MainActivity activity;

    public MessageDialog(Context context, int theme, int messageId, int okId) {
        super(context, theme);
        // The context must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_message_tv)).setText(messageId);
        Button okButton = findViewById(R.id.dialog_message_btn_ok);
        okButton.setText(okId);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onOk runs before dismiss, so an exception thrown from onOk leaves the dialog
                // open.
                onOk(v);
                dismiss();
            }
        });
    }

    protected void showCancel() {
        Button cancelButton = findViewById(R.id.dialog_message_btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel dismisses the dialog without calling onOk.
                dismiss();
            }
        });
    }

    protected abstract void onOk(View v);
}

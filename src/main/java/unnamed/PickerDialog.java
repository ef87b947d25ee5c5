/*
 * Builds a dialog whose layout holds a title and a grid, which subclasses fill through addChoice
 * with each choice tagged by its position. A tap on a choice passes that index to the listener, if
 * one is set, and then dismisses the dialog, so the listener always runs before the dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.R;

/**
 * A titled grid of choices; a tap reports the choice's index to the listener and dismisses.
 */
public class PickerDialog extends Dialog {
    /**
     * May stay null; a tap then only dismisses the dialog.
     */
    private OnColorSelectListener listener;
    private final GridLayout grid;

    public PickerDialog(Context context, int theme, int titleId) {
        super(context, theme);
        setContentView(R.layout.dialog_picker);
        ((TextView) findViewById(R.id.dialog_picker_tv_title)).setText(titleId);
        grid = findViewById(R.id.dialog_picker_grid);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    protected void addChoice(View choice, final int index) {
        // 48 density-independent pixels turned into pixels: at density 2.0 each choice is 96 px
        // square, with a 16 px margin on every side.
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        int margin = size / 6;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(margin, margin, margin, margin);
        choice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(index);
                }
                dismiss();
            }
        });
        grid.addView(choice, params);
    }
}

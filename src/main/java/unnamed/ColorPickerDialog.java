/*
 * Builds one coloured TextView for each of the application's background colours and hands each to
 * PickerDialog with its array position, so a pick reports an index rather than a colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.R;

/** Swatches of the popup colours, the current one checked; shows itself. */
public class ColorPickerDialog extends PickerDialog {
    public ColorPickerDialog(Context context, int theme, int current) {
        super(context, theme, R.string.dialog_color_title);
        int[] colors = ((EasyTouchApplication) context.getApplicationContext()).getBackgroundColors();
        for (int i = 0; i < colors.length; i++) {
            TextView swatch = new TextView(context);
            swatch.setBackgroundColor(colors[i]);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.WHITE);
            swatch.setTextSize(20);
            // This is an exact ARGB int match: if current is not in the array no swatch gets the
            // tick, and every duplicate entry of it does.
            if (colors[i] == current) {
                swatch.setText("\u2713");
            }
            addChoice(swatch, i);
        }
        show();
    }
}

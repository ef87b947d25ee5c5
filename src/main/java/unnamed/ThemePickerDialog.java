/*
 * Fills the picker grid with one image per icon resource from the application's list, in list
 * order, so the index passed to the listener is that resource's position in the list. The
 * constructor already shows the dialog, and a listener set afterwards still receives the taps.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.renrolin.smarttouch.assistivetouch.EasyTouchApplication;
import com.renrolin.smarttouch.assistivetouch.R;

import java.util.List;

/** The floating icon's themes; shows itself. */
public class ThemePickerDialog extends PickerDialog {
    public ThemePickerDialog(Context context, int theme) {
        super(context, theme, R.string.dialog_theme_title);
        List<Integer> icons = ((EasyTouchApplication) context.getApplicationContext()).getIconResources();
        for (int i = 0; i < icons.size(); i++) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(icons.get(i));
            addChoice(icon, i);
        }
        show();
    }
}

/*
 * Each entry ends with a semicolon and a space, the last one too; null items print as null, and an
 * empty list logs an empty line.
 */
package unnamed;

import android.util.Log;

import java.util.List;

/** Writes a list of actions to the debug log, one id and label each. */
public class ListLogger {
    public static void log(String tag, List<ActionItem> list) {
        StringBuilder line = new StringBuilder();
        for (ActionItem item : list) {
            line.append(item == null ? "null" : item.getActionId() + " " + item.getLabel()).append("; ");
        }
        Log.d(tag, line.toString());
    }
}

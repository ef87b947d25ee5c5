/*
 * Walks the processes the activity manager reports, asks it to end the background processes of
 * every package listed in them, and counts the packages. clean turns that count into a short
 * toast.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ends the background processes of the other running apps.
 */
public class TaskCleaner {
    private final Context context;

    public TaskCleaner(Context context) {
        this.context = context;
    }

    /** Returns how many packages, this app's own left out, had their processes ended. */
    public int killBackgroundProcesses() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // Holds the packages already handled. A package listed under two processes is ended and
        // counted once, so two processes of one other app give a count of 1.
        Set<String> killed = new HashSet<>();
        // getRunningAppProcesses can return null; then nothing is ended and 0 is returned.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                for (String packageName : process.pkgList) {
                    if (!packageName.equals(context.getPackageName()) && killed.add(packageName)) {
                        activityManager.killBackgroundProcesses(packageName);
                    }
                }
            }
        }
        return killed.size();
    }

    public void clean() {
        int count = killBackgroundProcesses();
        ToastHelper.show(context, count + " apps cleaned", Toast.LENGTH_SHORT);
    }
}

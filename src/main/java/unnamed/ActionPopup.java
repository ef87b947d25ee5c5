/*
 * Shows a dialog in a TYPE_PHONE overlay window whose grid draws the shown list. showPage refills
 * that list from the three lists passed in. Those lists are the application's own, so a settings
 * reload changes what the next showPage shows. Callers open a sub-page with showPage and the
 * tapped slot, and record that slot with the matching anchor setter, so going back animates from
 * the same slot. Page 2 also shows brightness, timeout and volume sliders: updateSliders reads
 * them from the system, and the listener from setSeekBarListener drives them.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.R;
import com.renrolin.smarttouch.assistivetouch.service.EasyTouchService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The action popup: a dialog in an overlay window with one grid of actions a page. Page 1 is the
 * main page, 2 the device page with its sliders, 3 the favorites and 5 the actions not on page 1;
 * each sub-page ends with a back item. Taps and long presses go to the service's handlers.
 */
public class ActionPopup extends Dialog {
    /**
     * Turns a slot index into a row and column for the animation pivot.
     */
    private static final int COLUMNS = 3;
    /** Screen timeouts of the timeout slider's positions, as the service's setScreenTimeout maps them. */
    private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};

    private final List<ActionItem> defaults;
    private final List<ActionItem> recents;
    private final List<ActionItem> favorites;
    /**
     * The list the adapter draws; only showPage fills it, and clicks index into it.
     */
    private final List<ActionItem> shown = new ArrayList<>();
    private final ActionListAdapter adapter;
    private final GridView grid;
    private final View background;
    private final View deviceControls;
    private final TextView timeoutText;
    private final SeekBar brightnessBar;
    private final SeekBar timeoutBar;
    private final SeekBar[] volumeBars;
    /**
     * Same order as volumeBars: call, media, alarm, ring.
     */
    private final int[] volumeStreams = {AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_ALARM, AudioManager.STREAM_RING};
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Any page number other than 1, 2, 3 or 5 shows only the back item.
     */
    private int page = 1;
    /**
     * -1 means no slot, which centres the animation.
     */
    private int deviceAnchor = -1;
    private int favoriteAnchor = -1;
    private int moreAnchor = -1;

    public ActionPopup(final EasyTouchService service, List<ActionItem> defaults, List<ActionItem> recents,
                       List<ActionItem> favorites) {
        super(service, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.defaults = defaults;
        this.recents = recents;
        this.favorites = favorites;
        // TYPE_PHONE makes the dialog an overlay window, so the service can show it without an
        // activity.
        getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.main_popup);
        background = findViewById(R.id.main_popup_background);
        // mutate gives this view its own copy of the drawable state, so changing its colour does
        // not change other users of the same drawable.
        background.getBackground().mutate();
        deviceControls = findViewById(R.id.main_popup_device_controls);
        timeoutText = findViewById(R.id.main_popup_bright_control_tvtimeout);
        brightnessBar = findViewById(R.id.main_popup_bright_control_sblevel);
        timeoutBar = findViewById(R.id.main_popup_bright_control_sbtimeout);
        volumeBars = new SeekBar[]{findViewById(R.id.main_popup_sound_sb_call),
                findViewById(R.id.main_popup_sound_sb_media),
                findViewById(R.id.main_popup_sound_sb_alarm),
                findViewById(R.id.main_popup_sound_sb_ring)};
        adapter = new ActionListAdapter(service, shown);
        grid = findViewById(R.id.main_popup_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The redraw after the call shows any change the handler made to the shown items.
                service.handleItemClick(view, shown.get(pos), pos);
                adapter.notifyDataSetChanged();
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // An empty slot returns false, so the long press is not consumed and the handler
                // is not called.
                if (shown.get(pos) == null) {
                    return false;
                }
                service.handleItemLongClick(view, shown.get(pos), pos);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        // Starts on page 1 with no animation.
        showPage(1, true, -1);
    }

    /**
     * Shows a page. Unless immediate, the page grows from the slot of anchor, or, going back to
     * page 1, from the slot of the item that opened the page being left.
     */
    public void showPage(int newPage, boolean immediate, int anchor) {
        // Read before page changes. Going back to page 1 uses the anchor of the page being left
        // and ignores the anchor argument; for example, leaving page 3 that was opened from slot 1
        // grows page 1 from slot 1.
        int origin = newPage == 1 ? anchorOf(page) : anchor;
        page = newPage;
        shown.clear();
        if (page == 1) {
            shown.addAll(defaults);
        } else if (page == 2) {
            shown.addAll(recents);
        } else if (page == 3) {
            shown.addAll(favorites);
        } else if (page == 5) {
            // Page 5 lists PANEL_CHOICES minus those already on page 1, compared by id and
            // package.
            for (ActionItem item : ActionIds.list(ActionIds.PANEL_CHOICES)) {
                if (!defaults.contains(item)) {
                    shown.add(item);
                }
            }
        }
        // Every page except page 1 gets BACK as its last item.
        if (page != 1) {
            shown.add(ActionIds.BACK);
        }
        deviceControls.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        if (page == 2) {
            updateSliders();
        }
        adapter.notifyDataSetChanged();
        if (!immediate) {
            // Ceiling division: 10 items in 3 columns give 4 rows.
            int rows = (shown.size() + COLUMNS - 1) / COLUMNS;
            // The pivot is the centre of the origin slot as a fraction of the grid. For example,
            // slot 4 with 3 columns and 4 rows gives x = (1 + 0.5) / 3 = 0.5 and y = (1 + 0.5) / 4
            // = 0.375.
            float pivotX = origin < 0 ? 0.5f : (origin % COLUMNS + 0.5f) / COLUMNS;
            float pivotY = origin < 0 ? 0.5f : (origin / COLUMNS + 0.5f) / rows;
            // Grows from 30% to full size over 200 ms.
            Animation grow = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
            grow.setDuration(200);
            grid.startAnimation(grow);
        }
    }

    private int anchorOf(int subPage) {
        // Page 1 and unknown pages have no anchor, so they grow from the centre.
        return subPage == 2 ? deviceAnchor : subPage == 3 ? favoriteAnchor : subPage == 5 ? moreAnchor : -1;
    }

    public void setDeviceAnchor(int pos) {
        deviceAnchor = pos;
    }

    public void setFavoriteAnchor(int pos) {
        favoriteAnchor = pos;
    }

    public void setMoreAnchor(int pos) {
        moreAnchor = pos;
    }

    /** Sets the device page's sliders to the current brightness, timeout and volumes. */
    private void updateSliders() {
        ContentResolver resolver = getContext().getContentResolver();
        // Falls back to 128 when the setting cannot be read.
        brightnessBar.setProgress(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128));
        // For a value not in the table, binarySearch returns minus the insertion point minus one,
        // and the next line maps that to the next larger position, capped at the last. For
        // example, 45000 gives -3 and shows position 2 (60000), while 3600000 gives -8 and is
        // capped at 6.
        int timeout = Arrays.binarySearch(TIMEOUTS, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000));
        timeoutBar.setProgress(timeout < 0 ? Math.min(-timeout - 1, TIMEOUTS.length - 1) : timeout);
        // setProgress calls the listener only when the value changes, so this call makes the
        // listener run even when the timeout bar was already at this position.
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(timeoutBar, timeoutBar.getProgress(), false);
        }
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < volumeBars.length; i++) {
            // The max is set first, so the current volume is not clipped by the old max.
            volumeBars[i].setMax(audio.getStreamMaxVolume(volumeStreams[i]));
            volumeBars[i].setProgress(audio.getStreamVolume(volumeStreams[i]));
        }
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        // Kept so updateSliders can call it, and set on all six bars.
        seekBarListener = listener;
        brightnessBar.setOnSeekBarChangeListener(listener);
        timeoutBar.setOnSeekBarChangeListener(listener);
        for (SeekBar bar : volumeBars) {
            bar.setOnSeekBarChangeListener(listener);
        }
    }

    public TextView getTimeoutText() {
        return timeoutText;
    }

    /** Shows the favorites again after the service changed a slot. */
    public void notifyFavoritesChanged() {
        // Only redrawn while the favorites are on screen; otherwise the next showPage(3) reads
        // them anyway.
        if (page == 3) {
            showPage(3, true, -1);
        }
    }

    public void refreshItems() {
        // Redraws a change to items already shown, such as a toggle's state, without refilling the
        // page.
        adapter.notifyDataSetChanged();
    }

    /** Back to page 1, with the lists as the settings now hold them. */
    public void reset() {
        // showPage reads the held lists again, so after loadSettings has refilled them in place
        // this shows the new items.
        showPage(1, true, -1);
    }

    /** The view behind the grid, whose background (a shape) takes the popup colour. */
    public View getBackgroundView() {
        return background;
    }
}

/*
 * Adapts a caller's list to grid rows by reading the list live on each call instead of copying it.
 * A caller that changes the list and then calls notifyDataSetChanged sees the change. getView
 * finds the row's child views by position, so the action_item layout must keep that structure.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolin.smarttouch.assistivetouch.R;

import java.util.List;

/**
 * Shows a list of actions in a grid. Each row is a LinearLayout holding a FrameLayout with the
 * icon at child 0, and the label at child 1; a toggle that is off shows dimmed, a null slot empty.
 */
public class ActionListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ActionItem> items;

    public ActionListAdapter(Context context, List<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every view is reset below so no earlier item shows
        // through.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.action_item, parent, false);
        }
        ImageView icon = (ImageView) ((FrameLayout) row.getChildAt(0)).getChildAt(0);
        TextView label = (TextView) row.getChildAt(1);
        ActionItem item = items.get(position);
        icon.setImageDrawable(item == null ? null : item.getIcon());
        label.setText(item == null ? "" : item.getLabel());
        // For example, a toggle with state 0 draws at 0.4 alpha, while a null slot or any other
        // state draws fully opaque.
        row.setAlpha(item != null && item.getState() == 0 ? 0.4f : 1f);
        return row;
    }
}

/*
 * Looks up the title, subtitle and action views once, when the holder is built, so later binding
 * of a recycled row reuses them instead of searching the tree again. getRootView returns the
 * holder's itemView.
 */
package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;

/**
 * One row of a selectable list: title, subtitle and an action view (list_item_detail_row).
 */
public class RowViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView subtitleView;
    private final View actionView;

    public RowViewHolder(View itemView) {
        super(itemView);
        // findViewById gives null for an id missing from the inflated layout, and the getter then
        // returns null.
        titleView = itemView.findViewById(R.id.row_title);
        subtitleView = itemView.findViewById(R.id.row_subtitle);
        actionView = itemView.findViewById(R.id.row_action);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public View getActionView() {
        return actionView;
    }

    public View getRootView() {
        return itemView;
    }
}

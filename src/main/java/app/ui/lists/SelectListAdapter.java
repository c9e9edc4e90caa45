/*
 * Shows selectable options from either SelectListFieldOptions or NestedListFieldOptions as
 * single-label rows. Both constructors turn the options into SelectItem entries whose ids are
 * their option indices, then build an ItemFilter over that list, which reports back through
 * setItems. A tap looks up the tapped item's id with filter.positionOf and passes any result other
 * than -1 to the CameraView's selectOption.
 */
package app.ui.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fields.NestedListFieldOption;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import java.util.ArrayList;
import java.util.List;

import app.presenter.CameraView;

/**
 * A {@link RecyclerView.Adapter} that shows filterable list options.
 */
public class SelectListAdapter extends RecyclerView.Adapter implements Filterable,
    ItemFilter.Listener {

    protected final CameraView listener;
    private ItemFilter filter;
    private List items;

    public SelectListAdapter(CameraView listener, SelectListFieldOptions options) {
        this.listener = listener;
        this.items = fromSelect(options);
        this.filter = new ItemFilter(this, items);
    }

    public SelectListAdapter(CameraView listener, NestedListFieldOptions options) {
        this.listener = listener;
        // Nested options take their row text from getValue, while the other constructor uses each
        // value's getTitle.
        this.items = fromNested(options);
        this.filter = new ItemFilter(this, items);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_select_option, parent, false);
        return new OptionViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem ((OptionViewHolder)holder, position);
    }

    public void bindItem(OptionViewHolder holder, int position) {
        SelectItem item = (SelectItem) items.get(position);
        holder.label.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called back by the ItemFilter as its Listener; the whole list is swapped and every row
     * rebound, so positions afterwards index only the new list.
     */
    @Override
    public void setItems(List items) {

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {

        return filter;
    }


    class OptionViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        OptionViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.list_item_simple_text_label);

            label.setOnClickListener(v -> {

                // getAdapterPosition indexes the shown, possibly filtered list, while the id is
                // the option index: with options [A, B, C] filtered to [C], tapping row 0 gives id
                // 2, which is what positionOf receives.
                int index = getAdapterPosition();
                SelectItem item = (SelectItem) items.get(index);
                int optionPosition = filter.positionOf(item.getId());
                if (optionPosition != -1) {
                    listener.selectOption(optionPosition);
                }
            });
        }
    }

    private List fromSelect(SelectListFieldOptions options) {

        List items = new ArrayList<>();
        // Ids follow option order starting at 0, matching the index passed to getValue.
        for (int i = 0; i < options.getSize(); i++) {
            items.add(new SelectItem(i, options.getValue(i).getTitle()));
        }
        return items;
    }

    private List fromNested(NestedListFieldOptions options) {

        List items = new ArrayList();
        ArrayList<NestedListFieldOption> values = options.getValues();
        for (int i = 0; i < values.size(); i++) {
            NestedListFieldOption option = values.get(i);
            items.add(new SelectItem(i, option.getValue()));
        }
        return items;
    }
}

/*
 * Keeps its own copy of a row list and a list of selected positions for a RecyclerView whose rows
 * all use the detail-row layout. A presenter replaces the rows through onListChanged, which goes
 * to setItems; setItems clears the selection, redraws the list and then tells any OnItemsChanged
 * callback, in that order. A long press only reports the row's position to the ToolbarListener,
 * while toggleSelection, clearSelection and getSelectedItems read and change the selection. A
 * swipe reaches the listener only when that listener is a FieldContract.
 */
package app.linepoints;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;

import java.util.ArrayList;
import java.util.List;

import app.presenter.FieldContract;
import app.ui.binding.ListFieldCallback;
import app.ui.binding.ToolbarListener;
import app.ui.holders.RowViewHolder;

/**
 * Base of the job and collection lists: holds the items and which positions are selected. A long
 * press selects a row through the ToolbarListener; a presenter hands it new lists as a
 * ListFieldCallback.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter<RowViewHolder> implements ListFieldCallback {

    /**
     * Told when the item list is replaced or changed.
     */
    public interface OnItemsChanged {
        void onItemsChanged(List items);
    }

    private final List items;
    /**
     * Holds positions, not items, in the order they were selected; setItems clears them because
     * old positions would point at different rows.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final ToolbarListener toolbarListener;
    protected final Object listener;
    protected final String details;
    private OnItemsChanged onItemsChanged;

    public SelectableAdapter(List items, Object listener, ToolbarListener toolbarListener) {
        this(items, listener, null, toolbarListener);
    }

    public SelectableAdapter(List items, Object listener, String details, ToolbarListener toolbarListener) {
        // Copied, so later changes to the caller's list don't change what the adapter shows.
        this.items = new ArrayList(items);
        this.listener = listener;
        this.details = details;
        this.toolbarListener = toolbarListener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_detail_row, parent, false);
        RowViewHolder holder = new RowViewHolder(itemView);
        listenForSelection(holder);
        return holder;
    }

    /**
     * A long press on a row toggles its selection.
     */
    protected void listenForSelection(RowViewHolder holder) {
        holder.getRootView().setOnLongClickListener(v -> {
            // The position is read at press time, so a row moved since binding reports where it is
            // now; RecyclerView gives NO_POSITION (-1) while a layout update is pending.
            toolbarListener.setIndex(holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public List getItems() {
        return new ArrayList(items);
    }

    public void setItems(List newItems) {
        items.clear();
        items.addAll(newItems);
        selected.clear();
        notifyDataSetChanged();
        if (onItemsChanged != null) {
            onItemsChanged.onItemsChanged(getItems());
        }
    }

    public void setOnItemsChanged(OnItemsChanged onItemsChanged) {
        this.onItemsChanged = onItemsChanged;
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public void toggleSelection(int position) {
        // The cast selects List.remove(Object), which removes the value; remove(int) would drop
        // whatever sits at that index. For example, with selected [5, 2], toggling 2 leaves [5]
        // and toggling 7 gives [5, 7].
        if (!selected.remove((Integer) position)) {
            selected.add(position);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public List getSelectedItems() {
        List result = new ArrayList();
        // Results follow selection order, not list order: selecting 4 and then 1 returns item 4
        // first.
        for (Integer position : selected) {
            result.add(items.get(position));
        }
        return result;
    }

    @Override
    public void onListChanged(String key, List objects) {
        setItems(objects);
    }

    @Override
    public void onIntChanged(String key, int value) {
    }

    /**
     * A swiped row springs back, and its position goes to the listener as the value's index.
     */
    public void onItemSwiped(int position) {
        // Rebinding redraws the swiped row in place; the FieldContract gets the details key from
        // the constructor, which is null for the three-argument constructor.
        notifyItemChanged(position);
        if (listener instanceof FieldContract) {
            ((FieldContract) listener).showValue(details, position, 0, null);
        }
    }
}

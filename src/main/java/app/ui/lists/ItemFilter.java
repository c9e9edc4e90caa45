package app.ui.lists;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters option rows by the text typed in the search field: a row stays if its title contains
 * the text, whatever the case. The listener is handed the rows that stay.
 */
public class ItemFilter extends Filter {
    private final Listener listener;
    private final List<SelectItem> items;

    public ItemFilter(Listener listener, List items) {
        this.listener = listener;
        // A copy, so later changes to the caller's list do not change what is filtered.
        this.items = new ArrayList<>(items);
    }

    /**
     * The position among all rows of the row with this id, or -1.
     */
    public int positionOf(int id) {
        // Searches all rows, not only the filtered ones. With duplicate ids, the first match wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Locale.ROOT keeps matching independent of the device language. A null constraint becomes
        // empty text, which every title contains.
        String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
        List<SelectItem> kept = new ArrayList<>();
        for (SelectItem item : items) {
            // Rows without a title are always dropped.
            if (item.getTitle() != null && item.getTitle().toLowerCase(Locale.ROOT).contains(text)) {
                kept.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = kept;
        results.count = kept.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Android calls this on the main thread, after performFiltering ran on a worker thread.
        listener.setItems((List) results.values);
    }

    public interface Listener {
        void setItems(List items);
    }
}

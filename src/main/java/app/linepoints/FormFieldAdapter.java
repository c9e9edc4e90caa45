/*
 * Shows one subform field's instances from its own list copy and routes every change through the
 * presenter. Row taps go to an ItemClickListener, the copy button to showValue and the delete
 * button to deleteFormFieldInstance. moveItem swaps rows locally and reports the positions through
 * showRange. The presenter pushes the stored list back through onListChanged, which replaces the
 * copy and refreshes the count on the value button. onIntChanged forwards to setSelectedField.
 */
package app.linepoints;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.presenter.FormView;
import app.ui.binding.ItemClickListener;
import app.ui.binding.ListFieldCallback;

/**
 * The instances of one subform field: tapping a row opens the instance, the row buttons copy or delete
 * it, and a drag (FormFieldReorderCallback) moves it. The presenter hands the stored list back through
 * ListFieldCallback after each change.
 */
public class FormFieldAdapter extends RecyclerView.Adapter<FormFieldAdapter.ViewHolder> implements ListFieldCallback {

    private final List<FormFieldInstance> instances;
    private final FormView presenter;
    private final String fieldName;
    private final TextView valueButton;

    public FormFieldAdapter(List<FormFieldInstance> instances, FormView presenter, String fieldName, TextView valueButton) {
        // A private copy, so swaps and clears here never touch the caller's list.
        this.instances = new ArrayList<>(instances);
        this.presenter = presenter;
        this.fieldName = fieldName;
        this.valueButton = valueButton;
        // Registration comes last, so every field is already set if the presenter calls back at
        // once.
        presenter.showField(fieldName, this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_form_instance, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new ItemClickListener(presenter, fieldName, holder));
        holder.copyButton.setOnClickListener(v -> {
            // The position is read at click time, not bind time, so it follows moves and list
            // refreshes. NO_POSITION, for a row being removed or laid out, is ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The same position is passed twice, as both of showValue's index arguments.
                presenter.showValue(fieldName, position, position, null);
            }
        });
        holder.deleteButton.setOnClickListener(v -> {
            // The same click-time position check as the copy button applies here.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                presenter.deleteFormFieldInstance(fieldName, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FormFieldInstance instance = instances.get(position);
        // Takes the first display name when the list of display names exists.
        String title = instance.getDisplayNames() == null ? null : instance.getDisplayNames().getFirst();
        // A missing or blank title falls back to the 1-based row number, so the row at position 0
        // shows "1".
        holder.titleView.setText(title == null || title.trim().isEmpty() ? String.valueOf(position + 1) : title);
    }

    @Override
    public int getItemCount() {
        return instances.size();
    }

    /**
     * Moves a dragged row and has the presenter store the new order.
     */
    public void moveItem(int from, int to) {
        // The local swap and notifyItemMoved update the rows immediately; showRange then gives the
        // presenter both positions so the stored order can follow.
        Collections.swap(instances, from, to);
        notifyItemMoved(from, to);
        presenter.showRange(fieldName, from, to);
    }

    @Override
    public void onListChanged(String key, List objects) {
        // The list is replaced in place because the field is final.
        instances.clear();
        instances.addAll(objects);
        // A full refresh, since the new list may differ anywhere.
        notifyDataSetChanged();
        // The value button shows the instance count, for example "3" for three instances.
        valueButton.setText(String.valueOf(instances.size()));
    }

    @Override
    public void onIntChanged(String key, int value) {
        // Int changes are not shown here; they go straight back to the presenter for the key.
        presenter.setSelectedField(key, value);
    }

    /**
     * Caches the row's title and both buttons so binding and click setup skip repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageButton copyButton;
        final ImageButton deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.form_instance_title);
            copyButton = itemView.findViewById(R.id.form_instance_copy);
            deleteButton = itemView.findViewById(R.id.form_instance_delete);
        }
    }
}

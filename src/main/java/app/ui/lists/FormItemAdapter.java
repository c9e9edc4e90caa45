/*
 * Shows Form2 entries as labelled rows for a FormCaptureView. Tapping a row calls updateForm with
 * that form, and when the adapter is editable a separate edit control calls showForm. setItems
 * replaces the list and redraws every row.
 */
package app.ui.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.presenter.FormCaptureView;
import app.ui.holders.FormItemViewHolder;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.Form2;

import java.util.List;
import java.util.Locale;

public class FormItemAdapter extends RecyclerView.Adapter {

    private FormCaptureView listener;
    private boolean editable;
    private List items;

    public FormItemAdapter(FormCaptureView listener, List items, boolean editable) {

        this.listener = listener;
        this.items = items;
        this.editable = editable;
    }

    @Override
    public FormItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_form2, parent, false);
        return new FormItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem ((FormItemViewHolder)holder, position);
    }

    public void bindItem(FormItemViewHolder holder, int position) {

        Form2 form = (Form2) items.get(position);
        String displayName = form.getDisplayName();
        // Formatting with %s turns a null display name into the text null instead of throwing.
        holder.getLabelView().setText(String.format(Locale.US, "%s", displayName));

        // Each bind sets a new listener capturing the form at this position, so a recycled row
        // never sends the form it showed before.
        holder.getItemView().setOnClickListener(
                view -> listener.updateForm(form));

        // Both branches set visibility, so the edit view's state depends only on editable and not
        // on the layout's default or the row's earlier use.
        if (editable) {
            holder.getEditView().setVisibility(View.VISIBLE);
            holder.getEditView().setOnClickListener(
                    view -> listener.showForm(form));
        } else {
            holder.getEditView().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List items) {

        this.items = items;
        notifyDataSetChanged();
    }

}

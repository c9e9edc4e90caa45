/*
 * Shows a list of labels as single text rows and reports each tap by its row index to the
 * CameraView's selectItem.
 */
package app.ui.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.presenter.CameraView;

import com.norvatra.dragon.R;

import java.util.List;

/**
 * Simply display a label
 */
public class SimpleTextAdapter extends RecyclerView.Adapter {

    protected final CameraView listener;
    private List labels;

    public SimpleTextAdapter(List labels, CameraView listener) {

        this.listener = listener;
        this.labels = labels;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simple_text, parent, false);
        return new LabelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabel((LabelViewHolder)holder, position);
    }

    public void bindLabel(LabelViewHolder holder, int i) {

        // Each element is cast to CharSequence, so the list must hold strings or other text
        // values.
        holder.label.setText((CharSequence)labels.get(i));
    }

    @Override
    public int getItemCount() {

        return labels.size();
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        LabelViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.list_item_simple_text_label);
            label.setOnClickListener(v -> {

                // getAdapterPosition gives -1 when the holder has no position, for example during
                // a pending update; the check drops such taps so selectItem only receives real
                // indexes into labels.
                int index = getAdapterPosition();
                if (index >= 0) {
                    listener.selectItem(index);
                }
            });
        }
    }

}

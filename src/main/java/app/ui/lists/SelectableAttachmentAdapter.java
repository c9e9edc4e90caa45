/*
 * Shows EncodedPayload thumbnails with a multi-selection mode kept as a set of adapter positions.
 * While nothing is selected a tap opens the payload through the CaptureListView; otherwise taps
 * toggle, and a long tap always toggles. Menu actions appear on the first selection and hide when
 * the last is cleared, and removeSelected pulls the selected payloads from the list and returns
 * them.
 */
package app.ui.lists;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.measurement.EncodedPayload;
import app.presenter.CaptureListView;

import com.norvatra.dragon.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectableAttachmentAdapter extends RecyclerView.Adapter {

    private final CaptureListView listener;
    private List items;
    /**
     * Holds positions rather than items, so setItems and removeSelected clear it whenever the list
     * changes.
     */
    private Set<Integer> selected = new HashSet<>();

    public SelectableAttachmentAdapter(CaptureListView listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_attachment_thumbnail, parent, false);
        return new SelectableViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectableViewHolder) holder, position);
    }

    public void setItems(List items) {
        this.items = items;
        selected.clear();
        notifyDataSetChanged();
    }

    public void bindItem(SelectableViewHolder holder, int pos) {

        EncodedPayload encodedPayload = (EncodedPayload) items.get(pos);

        // setSelectedState styles the row and also adds or removes the holder's own adapter
        // position in selected; the status icon follows isCompressed instead.
        holder.setSelectedState(selected.contains(pos));
        holder.setCheckVisible(encodedPayload.isCompressed());
        // Without data the bitmap is cleared and a photo placeholder is set as background; with
        // data that background is removed so a recycled row does not show both.
        if (encodedPayload.getData() == null) {
            holder.getThumbnail().setImageBitmap(null);
            holder.getThumbnail().setBackgroundResource(R.drawable.ic_photo_black_24px);
        } else {
            holder.getThumbnail().setBackgroundResource(0);

            byte[] rawImage = encodedPayload.getData();
            holder.getThumbnail().setImageBitmap(
                    BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length));
        }
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public void clearSelection() {

        // Rows are flagged before the set is cleared because the loop reads it; their next bind
        // finds an empty set and draws them unselected.
        for (Integer pos : selected) {
            notifyItemChanged(pos);
        }
        selected.clear();
    }

    public List removeSelected() {

        List selectedItems = new ArrayList();

        // Items are collected by position before any removal shifts indexes: with [A, B, C, D] and
        // {1, 3} selected, B and D are collected and the list becomes [A, C]; removeAll drops
        // every element equal to one of them.
        for (Integer pos : selected) {
            selectedItems.add(items.get(pos.intValue()));
        }
        items.removeAll(selectedItems);

        selected.clear();
        notifyDataSetChanged();

        return selectedItems;
    }

    private void updateEmptyState(boolean selectionStateChange) {

        int selectedSize = selected.size();
        // The menu hides when a deselect empties the set and shows when a select brings it to one,
        // so only the first and last changes reach the listener.
        if (selectedSize == 0 && !selectionStateChange) {
            listener.hideMenuActions();
        } else if (selectedSize == 1 && selectionStateChange) {
            listener.showMenuActions();
        }
    }

    private void showDetails(EncodedPayload payload) {

        // A null payload shows a message; otherwise its label and version open the measurement.
        if (payload == null) {
            listener.showMessage(R.string.msg_data_not_present);
        } else {
            listener.openMeasurement(payload.getLabel(), payload.getVersion());
        }
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private View container;
        private ImageView thumbnail;
        private ImageView checkIcon;

        SelectableViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.item_container);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            checkIcon = itemView.findViewById(R.id.status_icon);

            container.setOnClickListener(this);
            container.setOnLongClickListener(this);
        }

        void setSelectedState(boolean selected) {

            if (!selected) {
                SelectableAttachmentAdapter.this.selected.remove(getAdapterPosition());
            } else {
                SelectableAttachmentAdapter.this.selected.add(getAdapterPosition());
            }
            container.setSelected(selected);
        }

        void setCheckVisible(boolean isSelected) {
            checkIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        ImageView getThumbnail() {
            return thumbnail;
        }

        @Override
        public void onClick(View view) {

            // An empty selection means normal mode, where a tap opens the item; once anything is
            // selected every tap toggles instead.
            if (selected.isEmpty()) {
                openItem();
            } else {
                toggleSelection();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            toggleSelection();
            return true;
        }

        private void toggleSelection() {

            int index = getAdapterPosition();
            // -1 means the holder currently has no adapter position, so the tap is ignored rather
            // than indexing the list.
            if (index == -1) {
                return;
            }
            boolean isSelected = !selected.contains(getAdapterPosition());
            setSelectedState(isSelected);
            updateEmptyState(isSelected);
        }

        private void openItem() {

            int index = getAdapterPosition();
            if (index == -1) {
                return;
            }
            EncodedPayload payload = (EncodedPayload) items.get(index);
            showDetails(payload);
        }

    }
}

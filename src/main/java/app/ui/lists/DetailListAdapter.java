package app.ui.lists;

import app.ui.binding.IntClickHandler;
import app.ui.binding.StringClickHandler;
import app.ui.binding.ToolbarListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvatra.dragon.R;

import java.util.List;

import app.linepoints.SelectableAdapter;
import app.presenter.MeasurementListView;
import app.asset.AssetListItem;
import app.ui.holders.RowViewHolder;

/**
 * Simply display a label
 */
public class DetailListAdapter extends SelectableAdapter {

    private MeasurementListView listener;

    /**
     * The listener goes to the base class and is also kept for the click handlers.
     */
    public DetailListAdapter(List items, MeasurementListView listener, String details, ToolbarListener toolbarListener) {

        super(items, listener, details, toolbarListener);
        this.listener = listener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_detail_row, parent, false);
        RowViewHolder holder = new RowViewHolder(itemView);
        listenForSelection(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int pos) {

        AssetListItem item = (AssetListItem) getItem(pos);

        Context context = holder.getRootView().getContext();
        // This fallback text is resolved on each bind from the row's context and handed to
        // getTitle.
        String nullName = context.getString(R.string.detail_item_null);
        String detail = item.getTitle(nullName);

        // The subtitle shows the name and the title shows the detail; tapping either one sends
        // item.getCollectionUuid().
        holder.getSubtitleView().setText(item.getName());

        holder.getTitleView().setText(detail);
        holder.getTitleView().setOnClickListener(new StringClickHandler(listener, item.getCollectionUuid()));

        // The action view sends the position captured at bind time.
        holder.getActionView().setOnClickListener(new IntClickHandler(listener, pos));
        holder.getSubtitleView().setOnClickListener(new StringClickHandler(listener, item.getCollectionUuid()));
    }

}

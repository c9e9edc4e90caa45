/*
 * Binds AssetResult rows for a SelectableAdapter, showing each name with its measurement count,
 * hiding the action view and sending title taps to the CollectionView through an
 * ObjectClickHandler.
 */
package app.ui.lists;

import android.view.View;

import app.ui.binding.ObjectClickHandler;
import app.ui.binding.ToolbarListener;

import app.asset.AssetResult;

import java.util.List;
import java.util.Locale;

import app.linepoints.SelectableAdapter;
import app.presenter.CollectionView;
import app.ui.holders.RowViewHolder;

/**
 * Simply display a label
 */
public class CountListAdapter extends SelectableAdapter  {

    private CollectionView listener;

    public CountListAdapter(List items, CollectionView listener, ToolbarListener toolbarListener) {
        super(items, listener, toolbarListener);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int pos) {

        AssetResult item = (AssetResult) getItem(pos);
        // Locale.US keeps the count in ASCII digits; a name Pump with 3 measurements reads "Pump
        // (3) ", trailing space included.
        holder.getTitleView().setText(String.format(Locale.US, "%s (%d) ", item.getName(), item.getMeasurementCount()));
        holder.getTitleView().setOnClickListener(new ObjectClickHandler(listener, item));
        holder.getActionView().setVisibility(View.GONE);
    }

}

/*
 * Binds AssetResult rows for a SelectableAdapter showing only the name, with the action view
 * hidden; the CaptureUploadView listener goes to the base class and no click handler is set here.
 */
package app.ui.lists;

import android.view.View;

import app.asset.AssetResult;

import java.util.List;

import app.linepoints.SelectableAdapter;
import app.presenter.CaptureUploadView;
import app.ui.binding.ToolbarListener;
import app.ui.holders.RowViewHolder;

/**
 * Simply display a label
 */
public class NameListAdapter extends SelectableAdapter {

    public NameListAdapter(List items, CaptureUploadView listener, ToolbarListener toolbarListener) {
        super(items, listener, toolbarListener);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int pos) {

        AssetResult item = (AssetResult) getItem(pos);
        holder.getTitleView().setText(item.getName());

        holder.getActionView().setVisibility(View.GONE);
    }

}

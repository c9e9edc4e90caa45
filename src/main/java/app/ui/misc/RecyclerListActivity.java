/*
 * Abstract activity that shows a selectable list of AssetListItem rows. setupContent restores the
 * subclass state, then finds the RecyclerView by the subclass id and gives it a vertical layout,
 * an empty adapter from createAdapter and spacing. configureRecyclerView then receives both the
 * view and the adapter. Each tap goes through setIndex, which toggles the selection and starts the
 * edit action mode on the first selected item or ends it when none are left. The toolbar callbacks
 * clear the selection, submit it to the presenter, or open the delete confirmation.
 */
package app.ui.misc;

import app.asset.AssetListItem;

import app.dialog.DeleteConfirmationDialog;

import app.linepoints.SelectableAdapter;
import app.linepoints.SpacingItemDecoration;

import app.presenter.MeasurementListView;

import app.ui.binding.EditActionMode;
import app.ui.binding.ToolbarListener;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerListActivity extends BaseActivity implements ToolbarListener {

    private RecyclerView recyclerView;
    private SelectableAdapter adapter;
    /**
     * Stays null until the first selection, and keeps its last value after the mode finishes.
     */
    private ActionMode actionMode;

    protected abstract int getLayoutResId();

    protected abstract int getRecyclerViewId();

    protected abstract SelectableAdapter createAdapter(ArrayList initialItems);

    protected abstract void restoreState(Bundle savedInstanceState);

    protected abstract void configureRecyclerView(
            RecyclerView recyclerView,
            SelectableAdapter adapter
    );

    private void setupRecyclerView(int resourceId) {
        this.recyclerView = (RecyclerView) findViewById(resourceId);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = createAdapter(new ArrayList<>());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.addItemDecoration(
                new SpacingItemDecoration(
                        (int) getResources().getDimension(R.dimen.list_spacing_dip)));
        configureRecyclerView(recyclerView, adapter);
    }

    /**
     * restoreState runs before setupRecyclerView creates the adapter, so it must not call methods
     * that touch the adapter or the list.
     */
    @Override protected final void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);

        restoreState(savedInstanceState);

        setupRecyclerView(getRecyclerViewId());
    }

    @Override public boolean onPositionChecked(int index) {
        return this.adapter.isSelected(index);
    }

    /**
     * The cast assumes every adapter item is an AssetListItem and throws ClassCastException
     * otherwise.
     */
    protected AssetListItem getItemAt(int index) {
        return (AssetListItem) this.adapter.getItem(index);
    }

    protected List getItems() {
        return this.adapter.getItems();
    }

    protected List getSelectedItems() {
        return this.adapter.getSelectedItems();
    }

    protected void hideRecyclerView() {
        recyclerView.setVisibility(View.GONE);
    }

    protected boolean isListEmpty() {
        return this.adapter.getItemCount() == 0;
    }

    public AssetListItem getItem(int position) {
        return (AssetListItem) this.adapter.getItem(position);
    }

    /**
     * The null guard covers finishing before any selection has started an action mode.
     */
    protected void finishActionMode() {
        if (actionMode != null) {
            this.actionMode.finish();
        }
    }

    protected void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    protected void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // Saves the layout manager state, including the scroll position, under
        // KEY_LIST_VIEW_STATE, and needs setupContent to have created the list.
        outState.putParcelable("KEY_LIST_VIEW_STATE", recyclerView.getLayoutManager().onSaveInstanceState());

        super.onSaveInstanceState(outState);
    }

    /**
     * The counts before and after the toggle decide the action mode. For example, the first tap
     * goes from 0 to 1 and starts it with title count 1, and tapping that row again goes from 1 to
     * 0 and finishes it. The invalid-item toast also appears when an invalid row is deselected
     * while other rows remain selected.
     */
    @Override public void setIndex(int index) {
        int oldCount = getSelectedItems().size();
        this.adapter.toggleSelection(index);
        int newCount = getSelectedItems().size();

        if (newCount == 0) {
            finishActionMode();
        } else {
            if (oldCount == 0) {
                this.actionMode = startActionMode(new EditActionMode(this));
            }
            AssetListItem item = (AssetListItem) this.adapter.getItem(index);
            if (!item.isValid()) {
                Toast.makeText(this, R.string.invalidWorkspace, Toast.LENGTH_LONG).show();
            }
            this.actionMode.setTitle(
                    getResources().getString(R.string.edit_action_mode_title, newCount));
        }
    }

    @Override public void onCancel() {
        this.adapter.clearSelection();
    }

    @Override public void onSave() {
        ((MeasurementListView) getPresenter()).onSubmit(getSelectedItems());
    }

    /**
     * Shows the delete confirmation without a target, so its result is not routed back here.
     */
    @Override public void onConfirm() {
        DeleteConfirmationDialog frag = new DeleteConfirmationDialog();
        frag.show(getSupportFragmentManager(), "DIALOG_TAG_DELETE_CONFIRMATION");
    }
}

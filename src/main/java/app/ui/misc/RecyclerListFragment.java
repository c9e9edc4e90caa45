/*
 * Fragment version of the selectable list, backed by AssetResult items and a CaptureLoaderView
 * presenter. The list is set up in onActivityCreated, and the subclass supplies the action mode
 * callback. Deletion takes two steps. onConfirm shows a confirmation dialog that targets this
 * fragment with request code 12345. When it returns OK, the selected items are checked, and if any
 * is not uploaded while the selection holds measurements, a warning dialog follows with code
 * 123456. Deletion goes to the presenter either directly or after that warning is confirmed.
 * onPause removes the dialog tagged DIALOG_TAG_DELETE_CONFIRMATION.
 */
package app.ui.misc;

import app.asset.AssetResult;

import app.dialog.AssetDeleteWarningDialog;
import app.dialog.DeleteConfirmationDialog;

import app.linepoints.SelectableAdapter;
import app.linepoints.SpacingItemDecoration;

import app.presenter.CaptureLoaderView;

import app.ui.binding.ToolbarListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerListFragment<T extends CaptureLoaderView>
        extends BaseMvpFragment<T>
        implements ToolbarListener {

    private RecyclerView recyclerView;
    private SelectableAdapter adapter;
    /**
     * Package-private, set when the first item is selected and used for the title and for
     * finishing.
     */
    ActionMode actionMode;

    protected abstract int getRecyclerViewId();

    protected abstract SelectableAdapter createAdapter(ArrayList initialItems);

    protected abstract ActionMode.Callback createActionCallback(
            Activity activity,
            ToolbarListener listener
    );

    private void setupRecyclerView(int resourceId) {
        // The view is looked up in the activity, not in this fragment's own view, so the id must
        // be in the activity layout by onActivityCreated.
        this.recyclerView = (RecyclerView) getActivity().findViewById(resourceId);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = createAdapter(new ArrayList<>());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.addItemDecoration(
                new SpacingItemDecoration(
                        (int) getResources().getDimension(R.dimen.list_spacing_dip))
        );
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up the recyclerView with an adapter
        setupRecyclerView(getRecyclerViewId());
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // The list exists only once the view was created; a fragment restored without one has none.
        if (recyclerView != null) {
            outState.putParcelable("KEY_LIST_VIEW_STATE", recyclerView.getLayoutManager().onSaveInstanceState());
        }

        super.onSaveInstanceState(outState);
    }

    @Override public boolean onPositionChecked(int index) {
        return this.adapter.isSelected(index);
    }

    protected void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    protected List getSelectedItems() {
        return this.adapter.getSelectedItems();
    }

    public void hideRecyclerView() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12345 is the one set on the confirmation dialog in onConfirm.
        if (resultCode == Activity.RESULT_OK && requestCode == 12345) {
            // Example: with two selected items, one not uploaded holding 3 measurements, the
            // warning is shown. If every item is uploaded, or the total count is 0, deletion goes
            // ahead directly.
            boolean allUploaded = true;
            int measurementCount = 0;

            // Assumes every adapter item is an AssetResult, and an empty selection leads straight
            // to onDelete with an empty list.
            List<AssetResult> assets = getSelectedItems();
            for (int index = 0; index < assets.size(); index++) {
                AssetResult asset = assets.get(index);

                if (!asset.isUploaded()) {
                    allUploaded = false;
                }

                measurementCount += asset.getMeasurementCount();
            }

            // Ask a second time when items that are not uploaded still hold measurements
            if (!allUploaded && measurementCount > 0) {
                AssetDeleteWarningDialog frag = new AssetDeleteWarningDialog();
                frag.setTargetFragment(this, 123456);
                frag.show(getParentFragmentManager(), "DIALOG_TAG_DELETE_CONFIRMATION");
                return;
            }
            ((CaptureLoaderView) getPresenter()).onDelete(getSelectedItems());
            return;
        }
        // Request code 123456 comes from the warning dialog. The selection is read again at this
        // point, so it must still hold the same items.
        if (resultCode == Activity.RESULT_OK && requestCode == 123456) {
            ((CaptureLoaderView) getPresenter()).onDelete(getSelectedItems());
        }

        // Cancelled dialogs, other codes and a confirmed warning all reach super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void finishActionMode() {
        if (actionMode != null) {
            this.actionMode.finish();
        }
    }

    /**
     * Remove the fragment with the given tag, if there is one
     */
    protected void removeFragmentByTag(String tag) {
        // Uses the same manager the dialogs are shown on, so the tag lookup finds them.
        FragmentManager fragMan = getParentFragmentManager();
        Fragment frag = fragMan.findFragmentByTag(tag);
        if (frag != null) {
            // commit schedules the removal instead of running it at once.
            fragMan.beginTransaction().remove(frag).commit();
        }
    }

    protected void setItems(List initialItems) {
        this.adapter.setItems(initialItems);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void setIndex(int index) {
        int oldCount = getSelectedItems().size();
        this.adapter.toggleSelection(index);
        int newCount = getSelectedItems().size();

        if (newCount == 0) {
            finishActionMode();
        } else {
            if (oldCount == 0) {
                // The subclass builds the action mode callback and receives this fragment as its
                // toolbar listener.
                this.actionMode = getActivity().startActionMode(createActionCallback(getActivity(), this));
            }
            AssetResult item = (AssetResult) this.adapter.getItem(index);
            if (!item.isValid()) {
                Toast.makeText(getContext(), 2131886722, Toast.LENGTH_LONG).show();
            }
            this.actionMode.setTitle(
                    getResources().getString(R.string.edit_action_mode_title, newCount));
        }
    }

    @Override public void onCancel() {
        this.adapter.clearSelection();
    }

    @Override public void onSave() {
        ((CaptureLoaderView) getPresenter()).onSubmit(getSelectedItems());
    }

    @Override public void onPause() {
        super.onPause();
        // The confirmation and the warning are both shown under this tag, so pausing removes
        // whichever dialog is found under it.
        removeFragmentByTag("DIALOG_TAG_DELETE_CONFIRMATION");
    }

    @Override public void onConfirm() {
        DeleteConfirmationDialog frag = new DeleteConfirmationDialog();
        // Setting the target routes the dialog result back to onActivityResult with code 12345.
        frag.setTargetFragment(this, 12345);
        frag.show(getParentFragmentManager(), "DIALOG_TAG_DELETE_CONFIRMATION");
    }
}

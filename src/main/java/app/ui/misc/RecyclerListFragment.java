package app.ui.misc;

import app.assets.AssetResult;

import app.dialogs.AssetDeleteWarningDialog;
import app.dialogs.DeleteConfirmationDialog;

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

import androidx.fragment.app.f_2;
import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment version of the selectable list; deletion goes through up to two confirmation dialogs.
 */
public abstract class RecyclerListFragment<T extends CaptureLoaderView>
        extends BaseMvpFragment<T>
        implements ToolbarListener {

    private RecyclerView recyclerView;
    private SelectableAdapter adapter;
    ActionMode actionMode;

    protected abstract int getLayoutResId();

    protected abstract SelectableAdapter createAdapter(ArrayList initialItems);

    protected abstract ActionMode.Callback createActionCallback(
            Activity activity,
            ToolbarListener listener
    );

    private void setupRecyclerView(int resourceId) {
        this.recyclerView = (RecyclerView) N0().findViewById(resourceId);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(N0()));
        this.adapter = createAdapter(new ArrayList<>());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.j(
                new SpacingItemDecoration(
                        (int) a3().getDimension(R.dimen.list_spacing_dip))
        );
    }

    /**
     * The list is built once the activity exists, because the view is looked up through the
     * activity rather than the fragment's own view.
     */
    @Override public void B4(Bundle savedInstanceState) {
        super.B4(savedInstanceState);

        // Set up the recyclerView with an adapter
        setupRecyclerView(getLayoutResId());
    }

    @Override public void F6(Bundle outState) {
        outState.putParcelable("KEY_LIST_VIEW_STATE", recyclerView.getLayoutManager().j1());

        super.F6(outState);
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

    /**
     * Code 12345 comes from the first delete confirmation; 123456 comes from the extra warning.
     */
    @Override public void R4(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 12345) {
            boolean allUploaded = true;
            int measurementCount = 0;

            // For example, two selected items, one not uploaded with 3 measurements, give
            // allUploaded false and a count of 3, so the warning is shown.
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
                frag.x7(this, 123456);
                frag.Q7(U1(), "DIALOG_TAG_DELETE_CONFIRMATION");
                return;
            }
            ((CaptureLoaderView) getPresenter()).deleteItems(getSelectedItems());
            return;
        }
        // Confirmation of the warning deletes without rechecking, and the selection is read again
        // at that time.
        if (resultCode == Activity.RESULT_OK && requestCode == 123456) {
            ((CaptureLoaderView) getPresenter()).deleteItems(getSelectedItems());
        }

        // The superclass also gets the 123456 result; a handled 12345 result returns before
        // reaching it.
        super.R4(requestCode, resultCode, data);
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
        // The remove is committed asynchronously through the transaction.
        n_2 fragMan = c1();
        f_2 frag = fragMan.h0(tag);
        if (frag != null) {
            fragMan.n().o(frag).h();
        }
    }

    protected void setItems(List initialItems) {
        this.adapter.setItems(initialItems);
    }

    @Override public void d5(Bundle savedInstanceState) {
        super.d5(savedInstanceState);
    }

    @Override public void setIndex(int index) {
        int oldCount = getSelectedItems().size();
        this.adapter.toggleSelection(index);
        int newCount = getSelectedItems().size();

        if (newCount == 0) {
            finishActionMode();
        } else {
            if (oldCount == 0) {
                // Only started on the first selection, so action modes do not stack.
                this.actionMode = N0().startActionMode(createActionCallback(N0(), this));
            }
            AssetResult item = (AssetResult) this.adapter.getItem(index);
            if (!item.isValid()) {
                Toast.makeText(f1(), 2131886722, Toast.LENGTH_LONG).show();
            }
            this.actionMode.setTitle(
                    a3().getString(R.string.edit_action_mode_title, newCount));
        }
    }

    @Override public void onCancel() {
        this.adapter.clearSelection();
    }

    @Override public void onSave() {
        ((CaptureLoaderView) getPresenter()).saveItems(getSelectedItems());
    }

    /**
     * The confirmation dialog is removed by tag so it does not outlive the fragment's view.
     */
    @Override public void u6() {
        super.u6();
        removeFragmentByTag("DIALOG_TAG_DELETE_CONFIRMATION");
    }

    /**
     * The target request code 12345 routes the answer back to this fragment's result handler.
     */
    @Override public void onConfirm() {
        DeleteConfirmationDialog frag = new DeleteConfirmationDialog();
        frag.x7(this, 12345);
        frag.Q7(U1(), "DIALOG_TAG_DELETE_CONFIRMATION");
    }
}

/*
 * Lets the user pick a path through nested list options one level at a time. fieldOptions is a
 * stack whose top is the level on screen, and selection holds one chosen value per entered level.
 * Picking an option with children pushes them, picking a leaf reports the selection, and going
 * back pops a level. Search handling comes from ListFieldBasePresenter, and state is written to
 * and read from a Bundle with the same intent keys.
 */
package app.presenter;

import android.os.Bundle;

import com.norvatra.dragon.events.filesystem.FeatureHighlightRequest;
import com.norvatra.dragon.form.PathNode;
import com.norvatra.dragon.form.gson.data.GSONNestedListSelection;
import com.norvatra.dragon.network.fields.NestedListFieldOption;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.NestedListSelectionIntent;
import app.ui.binding.NestedListStack;
import org.greenrobot.eventbus.EventBus;
import app.annotation.Annotation;

import java.lang.ref.WeakReference;
import java.util.List;

public class NestedListPresenter extends ListFieldBasePresenter implements NestedListSelectionContract {

    private GSONNestedListSelection selection;
    private NestedListStack fieldOptions;
    private PathNode selectionFilter;
    private String fieldName;
    private Annotation callback;

    public NestedListPresenter(Callback view, EventBus eventBus,
                               NestedListStack options, PathNode pathNode, String fieldName,
                               Annotation callback) {
        super(eventBus);
        this.viewRef = new WeakReference(view);
        this.selection = new GSONNestedListSelection();

        this.fieldOptions = options;
        this.selectionFilter = pathNode;
        this.fieldName = fieldName;
        this.callback = callback;
    }

    private void notifySelectionChanged() {
        Callback view = (Callback) viewRef.get();
        if (view != null) {
            view.finishWithSelection(selection, fieldName);
        }
    }

    private void selectOption(NestedListFieldOption option, int index) {
        // The value is recorded before deciding whether to descend, so a leaf pick is included in
        // the reported selection.
        selection.add(option.getValue());
        if (hasMoreOptions(option)) {
            fieldOptions.push(option.getOptions());
            showOptions();
        } else {
            notifySelectionChanged();
        }
    }

    private boolean hasMoreOptions(NestedListFieldOption option) {
        return option != null && option.hasMoreOptions();
    }

    private boolean isAtRoot() {
        // A null, empty or single-level stack all count as the root, where back confirms instead
        // of popping.
        return (fieldOptions == null || fieldOptions.isEmpty() || fieldOptions.size() == 1);
    }

    private void showOptions() {
        Callback view = (Callback) viewRef.get();
        NestedListFieldOptions values = fieldOptions.peek();
        if (view != null && values != null) {
            // filterValues are the paths selectionFilter lists for the current selection. The
            // option count and this count decide the search button: 15 options with 0 paths hide
            // it.
            List filterValues = selectionFilter
                    .listPaths(selection.getSelectionValues());
            handleCount(values.getValues().size(), filterValues.size());
            view.showSelection(selection);
            view.showOptions(values, filterValues);
            clearLoading();
            postEvent(new FeatureHighlightRequest("pref_list_search_feature_highlighted"));
        }
    }

    @Override
    public void onSaveState(Bundle state) {
        NestedListSelectionIntent.setOptions(state, fieldOptions);
        NestedListSelectionIntent.setLastSelected(state, selectionFilter);
        NestedListSelectionIntent.setSelectedItem(state, selection);
        FieldCaptureIntent.setFieldName(state, fieldName);

        super.onSaveState(state);
    }

    @Override
    public void selectItem(int index) {
        List filterValues = selectionFilter
                .listPaths(selection.getSelectionValues());
        // index points into the filtered path list, not into the options, so the option is found
        // by matching its value. If nothing matches, nothing changes.
        String selected = (String) filterValues.get(index);
        List children = this.fieldOptions.peek().getValues();
        for (int i = 0; i < children.size(); i++) {
            if (selected.equals(((NestedListFieldOption) children.get(i)).getValue())) {
                selectOption((NestedListFieldOption) children.get(i), i);
                return;
            }
        }
    }

    @Override
    public void onBack() {
        // Back first closes an open search, and at the root it confirms. Deeper down it undoes one
        // step: selection [A, B] with three stacked levels becomes [A] with two, and the parent
        // level is shown again.
        if (inProgress) {
            clearLoading();
        } else if (isAtRoot()) {
            confirmSelection();
        } else {
            selection.remove(selection.size() - 1);
            fieldOptions.pop();
            showOptions();
        }
    }

    @Override
    public void confirmSelection() {
        // Confirming calls clearAndDisable on the selection before reporting it to the view
        // together with the field name.
        selection.clearAndDisable();
        notifySelectionChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        showOptions();
    }

    @Override
    public void onInitState(Bundle initialState) {
        super.onInitState(initialState);
        // Reads the same four keys that onSaveState writes, replacing the values given to the
        // constructor.
        fieldOptions = NestedListSelectionIntent.getOptions(initialState);
        selectionFilter = NestedListSelectionIntent.getLastSelected(initialState);
        selection = NestedListSelectionIntent.getSelectedItem(initialState);
        fieldName = FieldCaptureIntent.getFieldName(initialState);
    }

    @Override
    public void selectOption(int position) {
        // Unlike selectItem, position indexes the top level's options directly.
        selectOption((NestedListFieldOption) fieldOptions.peek().getValues().get(position), position);
    }

    @Override
    public void onRefresh() {
        showLoading();
    }
}

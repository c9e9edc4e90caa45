/*
 * Holds the state of a single-choice list field: the option set, the keys shown in the list, the
 * field title and the current selection. A selection is made either by a list position mapped
 * through valueKeys or by an adapter position into the options directly, and each selection is
 * sent to the view together with the title. State goes into and out of a Bundle through
 * ListStateBundles and FieldCaptureIntent, and onResume redraws the list and posts a
 * feature-highlight request.
 */
package app.presenter;

import android.os.Bundle;

import com.norvatra.dragon.events.filesystem.FeatureHighlightRequest;
import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fields.SelectListFieldOption;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;
import app.annotation.Annotation;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.ListStateBundles;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ListPresenter extends ListFieldBasePresenter implements SelectListContract {
    private SelectListFieldOptions options;
    /**
     * The positions passed to selectItem index this list, and each key is compared with the option
     * values.
     */
    private ArrayList<String> valueKeys;

    /**
     * Stays null until an item is selected or a saved selection is restored, so confirmSelection
     * can send null to the view.
     */
    private ListValue selectedValue;

    private String title;
    private Annotation settings;

    public ListPresenter(View2 view, EventBus eventBus,
                         SelectListFieldOptions options, ArrayList<String> valueKeys,
                         String title, Annotation settings
    ) {
        super(eventBus);
        // The view is held through a WeakReference, so every use first reads it and checks for
        // null.
        this.viewRef = new WeakReference<>(view);
        this.options = options;
        this.valueKeys = valueKeys;
        this.title = title;
        this.settings = settings;
    }

    @Override
    public void onSaveState(Bundle toSave) {
        ListStateBundles.setOptions(toSave, options);
        ListStateBundles.setSelectedItem(toSave, selectedValue);
        FieldCaptureIntent.setFieldName(toSave, title);
        // Options, selection and title are written before the base class adds its own entries to
        // the same bundle.
        super.onSaveState(toSave);
    }

    private void notifySelected() {
        // If the view has been collected, the selection is kept but not shown.
        View2 view = (View2)viewRef.get();
        if (view != null) view.showSelectedValue(selectedValue, title);
    }

    @Override
    public void selectItem(int position) {
        // The position must be within valueKeys, or get throws IndexOutOfBoundsException.
        String key = valueKeys.get(position);
        // Linear search in which the first matching option wins. For example, with keys ["b"] and
        // options whose values are "a" and "b", position 0 gives key "b" and selects the second
        // option. If no option matches, the selection and the view are left unchanged.
        for (SelectListFieldOption option : options.getValues()) {
            if (key.equals(option.getValue())) {
                selectedValue = new ListValue(option.getTitle(), option.getValue());
                notifySelected();
                return;
            }
        }
    }

    @Override
    public void onBack() {
        // inProgress comes from the base class; while it is set, back refreshes the counts and
        // clears loading instead of confirming a selection.
        if (inProgress) {
            handleCount(options.getSize(), valueKeys.size());
            clearLoading();
        } else {
            confirmSelection();
        }
    }

    @Override
    public void confirmSelection() {
        // Re-sends the current selection as it stands, without checking it.
        notifySelected();
    }

    private void showList() {
        View2 view = (View2)viewRef.get();
        if (view != null) {
            // Counts and loading are settled before the options are drawn; if the view is gone,
            // nothing runs, including the highlight request.
            handleCount(options.getSize(), valueKeys.size());
            clearLoading();
            view.showOptions(options, valueKeys);
            // The string is a preference key carried by the request.
            postEvent(new FeatureHighlightRequest("pref_list_search_feature_highlighted"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showList();
    }

    @Override
    public void onInitState(Bundle savedInstanceState) {
        super.onInitState(savedInstanceState);
        // The base state is restored first, then the options, selection and title are read from
        // the bundle; valueKeys is not restored, so it keeps the value given to the constructor.
        this.options = ListStateBundles.getOptions(savedInstanceState);
        this.selectedValue = ListStateBundles.getSelectedItem(savedInstanceState);
        this.title = FieldCaptureIntent.getFieldName(savedInstanceState);
    }

    @Override
    public void selectOption(int adapterPosition) {
        // Unlike selectItem, the position indexes options directly instead of going through
        // valueKeys.
        SelectListFieldOption value = options.getValue(adapterPosition);
        selectedValue = new ListValue(value.getTitle(), value.getValue());
        notifySelected();
    }

}

/*
 * Drives the asset-type choice screen: it hands the field's options and display labels to the view
 * and reports the chosen option title back with the field name. The view is held in viewRef as a
 * weak reference, so each callback first fetches it and does nothing if it is gone. Resuming loads
 * the options, and selecting by label position, selecting by option index, confirming and backing
 * out all end in notifyTitleSelected. onSaveState and onInitState write and read the options,
 * selected title and field name through the same bundle helpers.
 */
package app.presenter;

import android.os.Bundle;

import app.annotation.Annotation;
import app.capture.intent.AssetTypeSelectionIntent;
import app.capture.intent.FieldCaptureIntent;

import com.norvatra.dragon.events.filesystem.FeatureHighlightRequest;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.AssetTypeOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AssetTypePresenter extends ListFieldBasePresenter implements FieldOptionsView {

    private AssetTypeFieldOptions assetTypeOptions;
    private ArrayList<String> labels;
    private String fieldName;
    /**
     * Null until an option is chosen or restored, so confirming before any choice passes null on
     * to the view.
     */
    private String selectedTitle;
    private Annotation callback;
    public AssetTypePresenter(FieldOptionsListener view, EventBus eventBus, AssetTypeFieldOptions assetTypeOptions, ArrayList<String> labels, String fieldName, Annotation callback) {
        super(eventBus);
        viewRef = new WeakReference<>(view);
        this.assetTypeOptions = assetTypeOptions;
        this.labels = labels;
        this.fieldName = fieldName;
        this.callback = callback;
    }

    private void notifyTitleSelected() {
        FieldOptionsListener view = (FieldOptionsListener) viewRef.get();
        if (view != null) {
            view.onOptionEdited(selectedTitle, fieldName);
        }
    }

    private void loadOptions() {
        FieldOptionsListener view = (FieldOptionsListener) viewRef.get();
        if (view != null) {
            handleCount(assetTypeOptions.getSize(), labels.size());
            clearLoading();
            view.onOptionsSelected(assetTypeOptions, labels);
            postEvent(new FeatureHighlightRequest("pref_list_search_feature_highlighted"));
        }
    }

    @Override
    public void onSaveState(Bundle bundle) {
        AssetTypeSelectionIntent.setOptions(bundle, assetTypeOptions);
        AssetTypeSelectionIntent.setSelectedItem(bundle, selectedTitle);
        FieldCaptureIntent.setFieldName(bundle, fieldName);
        super.onSaveState(bundle);
    }

    @Override
    public void selectItem(int position) {
        // position indexes labels, not the option values; that label is matched by title against
        // each option and the first match wins. With no match nothing is stored and the view is
        // not told.
        String title = labels.get(position);
        for (AssetTypeOption option : assetTypeOptions.getValues()) {
            if (title.equals(option.getTitle())) {
                selectedTitle = option.getTitle();
                notifyTitleSelected();
                return;
            }
        }
    }

    @Override
    public void onBack() {
        // While loading is in progress, back only ends the loading state; otherwise it confirms
        // the current title.
        if (inProgress) {
            handleCount(assetTypeOptions.getSize(), labels.size());
            clearLoading();
        } else {
            confirmSelection();
        }
    }

    @Override
    public void confirmSelection() {
        notifyTitleSelected();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOptions();
    }

    @Override
    public void onInitState(Bundle bundle) {
        super.onInitState(bundle);
        // Bundle values replace the ones given to the constructor; labels are not in the bundle
        // and keep their constructor value.
        assetTypeOptions = AssetTypeSelectionIntent.getOptions(bundle);
        selectedTitle = AssetTypeSelectionIntent.getSelectedItem(bundle);
        fieldName = FieldCaptureIntent.getFieldName(bundle);
    }

    @Override
    public void selectOption(int index) {
        // index points straight into the option values, unlike selectItem, which goes through the
        // label list.
        selectedTitle = assetTypeOptions.getValue(index).getTitle();
        notifyTitleSelected();
    }
}

/*
 * Lets the user pick an asset type from options passed in the launching intent and returns the
 * choice. createPresenter reads the options, the last selections, the field name and the
 * collection timing annotation from the intent and hands them to AssetTypePresenter. The presenter
 * calls back onOptionsSelected to fill the lists and onOptionEdited to finish with a result. The
 * list views and the search binding come from ListSelectionActivity.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.AssetTypeSelectionIntent;
import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.device.DeviceModel;
import app.device.DeviceProfile;
import app.presenter.AssetTypePresenter;
import app.presenter.CameraView;
import app.presenter.FieldOptionsView;
import app.ui.lists.SimpleTextAdapter;
import app.ui.lists.AssetTypeAdapter;
import app.annotation.Annotation;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.AssetTypeOption;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AssetTypeSelectionActivity extends ListSelectionActivity implements FieldOptionsView.FieldOptionsListener {

    /**
     * Read in createPresenter and sent back unchanged in the OK result.
     */
    private Annotation dataSource;

    private AssetTypeAdapter assetTypeAdapter;

    @Inject
    public DeviceProfile productInfo;

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        // productInfo stays null until this injection, and isOrcaProduct reads it when the options
        // list is built.
        super.setupContent(savedInstanceState);
        // inject dependencies
        DragonApplication.getComponent(getApplicationContext()).inject(this);


    }

    @Override
    protected FieldOptionsView createPresenter(Bundle saveState, EventBus bus) {
        AssetTypeFieldOptions options = AssetTypeSelectionIntent.getOptions(getIntent().getExtras());
        ArrayList<String> lastSelected = AssetTypeSelectionIntent.getLastSelected(getIntent().getExtras());
        String selected = FieldCaptureIntent.getFieldName(getIntent().getExtras());
        dataSource = CaptureArgs.getCollectionTimingEvent(getIntent());
        return new AssetTypePresenter(this, bus, options, lastSelected, selected, dataSource);
    }

    @Override
    public void onOptionsSelected(AssetTypeFieldOptions options, List<String> lastSelected) {
        // A null options object leaves the screen as it is.
        if (options != null) {
            setTitle(options.getTitle());

            // the current selection view is hidden for asset types.
            currentSelectionView.setVisibility(View.GONE);
            dividingLine1.setVisibility(View.GONE);

            // Whichever block is on top, last selections or the options list, is pinned to the
            // parent top to fill the space of the hidden current-selection view.
            if (lastSelectedContainer.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)  lastSelectedContainer.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lastSelectedContainer.setLayoutParams(lp);
                // Last selections filtered by this asset type
                SimpleTextAdapter adapter = new SimpleTextAdapter(filterSelectedOptions(lastSelected, options), (CameraView) getPresenter());
                lastSelectionsAdapter = adapter;
                lastSelections.setAdapter(adapter);
                lastSelections.setLayoutManager(new LinearLayoutManager(this));
                lastSelectionsTitle.setText(getResources().getQuantityText(R.plurals.quantity_last_selections, lastSelected.size()));
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionsList.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                optionsList.setLayoutParams(lp);
            }

            // Both adapters cast the presenter to CameraView, so AssetTypePresenter must implement
            // it or a ClassCastException occurs. The ORCA flag is passed to the adapter.
            assetTypeAdapter = new AssetTypeAdapter((CameraView) getPresenter(), options, isOrcaProduct());
            optionsList.setAdapter(assetTypeAdapter);
            optionsList.setLayoutManager(new LinearLayoutManager(this));

            // Search input filters the asset type list, not the last-selections list.
            bindSearchFilter(assetTypeAdapter);
        }
    }

    @Override
    public void onOptionEdited(String title, String description) {
        hideKeyboard();

        // A null or empty title cancels; any other title returns OK with title, description and
        // dataSource.
        if (title == null || title.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new AssetTypeSelectionIntent(title, description, dataSource));
        }
        // The screen closes in both cases.
        finish();
    }

    private boolean isOrcaProduct() {
        return productInfo.getModel() == DeviceModel.ORCA;
    }

    /**
     * Returns the selections whose titles match an option of the given asset type.
     */
    private List<String> filterSelectedOptions(List<String> lastSelections, AssetTypeFieldOptions assetType) {
        // Keeps the order and duplicates of lastSelections, and the break stops at the first
        // match. For example, ["Pole","Tree","Pole"] against option titles ["Pole","Valve"] gives
        // ["Pole","Pole"].
        List<String> filterSelections = new ArrayList<>();

        for (String item1 : lastSelections) {
            for (AssetTypeOption option : assetType.getValues()) {
                if (item1.equals(option.getTitle())) {
                    filterSelections.add(option.getTitle());
                    break;
                }
            }
        }

        return filterSelections;
    }

}

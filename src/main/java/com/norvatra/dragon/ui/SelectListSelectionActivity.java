/*
 * Lets the user choose one entry from a flat select list. createPresenter reads options, recent
 * selections and field name from the intent, keeps the annotation, and builds a ListPresenter. The
 * presenter calls showOptions to lay out and fill the lists, then showSelectedValue to return
 * either the chosen value or a cancel. The annotation saved in createPresenter is the one returned
 * with an OK result, so that call must come first.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.ListStateBundles;
import app.presenter.CameraView;
import app.presenter.ListPresenter;
import app.presenter.SelectListContract;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fields.SelectListFieldOption;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import app.annotation.Annotation;

import app.ui.lists.SimpleTextAdapter;
import app.ui.lists.SelectListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectListSelectionActivity extends ListSelectionActivity implements SelectListContract.View2 {

  /**
   * Annotation taken from the launching intent and sent back with an OK result.
   */
  private Annotation dataRef;

  /**
   * Turns stored option values into their display titles, in the order of validValues, skipping
   * values no option has. Example: values [v2, zz] with options (v1, One) and (v2, Two) give
   * [Two].
   */
  private List<String> filterValidTitles(List<String> validValues, SelectListFieldOptions allOptions) {
    List<String> validTitles = new ArrayList<>();

    for(String validValue : validValues) {
      for(SelectListFieldOption option : allOptions.getValues()) {
        if(validValue.equals(option.getValue())) {
          validTitles.add(option.getTitle());
          break;
        }
      }
    }

    return validTitles;
  }

  @Override
  public void showSelectedValue(ListValue selection, String field) {
    hideKeyboard();

    // A null selection or one with an empty value returns RESULT_CANCELED; otherwise the result
    // carries value, field name and annotation.
    if(selection != null && !selection.getValue().isEmpty())
      setResult(RESULT_OK, new ListStateBundles(selection, field, dataRef));
    else
      setResult(RESULT_CANCELED);

    finish();
  }


  @Override
  protected SelectListContract createPresenter( Bundle savedInstanceState, EventBus eventBus ) {
    SelectListFieldOptions options = ListStateBundles.getOptions(getIntent().getExtras());
    ArrayList<String> lastSelected = ListStateBundles.getLastSelected(getIntent().getExtras());
    String fieldName = FieldCaptureIntent.getFieldName(getIntent().getExtras());
    dataRef = CaptureArgs.getCollectionTimingEvent(getIntent());

    return new ListPresenter(this, eventBus, options, lastSelected, fieldName, dataRef);
  }

  @Override
  public void showOptions(SelectListFieldOptions options, List<String> previousSelections) {
    // Only null options stop here; an empty option list still goes on to set up the screen.
    if(options == null) return;

    setTitle(options.getTitle());
    // The current-selection text and its divider are always hidden on this screen.
    currentSelectionView.setVisibility(View.GONE);
    dividingLine1.setVisibility(View.GONE);

    // Whichever block is now topmost, the recent selections or the options list, is pinned to the
    // parent's top to fill the space left by the hidden views.
    if(lastSelectedContainer.getVisibility() == View.VISIBLE) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lastSelectedContainer.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      lastSelectedContainer.setLayoutParams(params);

      // Recent entries are shown by title, and the presenter receives their taps; the heading is
      // pluralised by the count of values passed in.
      lastSelectionsAdapter = new SimpleTextAdapter(filterValidTitles(previousSelections, options), (CameraView) getPresenter());
      lastSelections.setAdapter(lastSelectionsAdapter);
      lastSelections.setLayoutManager(new LinearLayoutManager(this));
      lastSelectionsTitle.setText(getResources().getQuantityText(R.plurals.lastSelections, previousSelections.size()));
    }
    else {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) optionsList.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      optionsList.setLayoutParams(params);
    }

    optionsAdapter = new SelectListAdapter((CameraView) getPresenter(), options);

    optionsList.setAdapter((SelectListAdapter)optionsAdapter);
    optionsList.setLayoutManager(new LinearLayoutManager(this));

    // Search is set up once the options adapter is attached.
    setupSearch();
  }
}

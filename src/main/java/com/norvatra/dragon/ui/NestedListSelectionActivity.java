/*
 * Lets the user pick a value from one level of a nested option list. createPresenter reads the
 * option stack, field name and last selection from the launching intent, keeps the collection
 * annotation, and hands everything to a NestedListPresenter. The presenter then calls back into
 * showOptions to fill the lists, showSelection to echo the current path, and finishWithSelection
 * to return the result. createPresenter must run before finishWithSelection, since the result
 * intent carries the annotation it stored.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.NestedListSelectionIntent;
import app.presenter.CameraView;
import app.presenter.NestedListPresenter;
import app.presenter.NestedListSelectionContract;
import app.ui.binding.NestedListStack;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.PathNode;
import com.norvatra.dragon.form.gson.data.GSONNestedListSelection;
import com.norvatra.dragon.network.fields.NestedListFieldOption;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import app.annotation.Annotation;

import app.ui.lists.SimpleTextAdapter;
import app.ui.lists.SelectListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NestedListSelectionActivity extends ListSelectionActivity implements NestedListSelectionContract.Callback {

  /**
   * Annotation read from the launching intent in createPresenter and sent back unchanged in the OK
   * result.
   */
  private Annotation dataRef;

  /**
   * Keeps each earlier selection that equals some option's value, in the order of the earlier
   * selections, with duplicates kept. Example: selections [a, x, a] against option values [a, b]
   * give [a, a]. Both arguments must be non-null.
   */
  private List<String> filterValidSelections(List<String> selections, NestedListFieldOptions allOptions){
    List<String> validSelections = new ArrayList<>();

    for(String previousSelection : selections){
      for(NestedListFieldOption option : allOptions.getValues())
        if(previousSelection.equals(option.getValue())){
          validSelections.add(option.getValue());
          // Stop at the first matching option so one selection is added at most once.
          break;
        }
    }

    return validSelections;
  }

  @Override
  public void showSelection( GSONNestedListSelection selection ){
    currentSelectionView.setText(selection.toString());
  }

  @Override
  protected NestedListSelectionContract createPresenter(Bundle savedInstanceState, EventBus eventBus) {
    NestedListStack options = NestedListSelectionIntent.getOptions(getIntent().getExtras());
    String fieldName = FieldCaptureIntent.getFieldName(getIntent().getExtras());
    PathNode lastSelected = NestedListSelectionIntent.getLastSelected(getIntent().getExtras());
    dataRef = CaptureArgs.getCollectionTimingEvent(getIntent());

    return new NestedListPresenter(this, eventBus, options, lastSelected, fieldName, dataRef);
  }

  @Override
  public void showOptions(NestedListFieldOptions options, List<String> previousSelections) {
    // With no options the screen is left exactly as it was, titles and adapters included.
    if(options == null || options.getValues().size() <= 0)
      return;

    setTitle(options.getTitle());

    // Recent selections are only filled in when their container is already shown; the heading is
    // pluralised by the count of previous selections passed in.
    if(lastSelectedContainer.getVisibility() == View.VISIBLE){
      // The presenter is passed as the adapters' click target, so taps on either list go back to
      // it.
      lastSelectionsAdapter = new SimpleTextAdapter(filterValidSelections(previousSelections, options), (CameraView) getPresenter());
      lastSelections.setAdapter(lastSelectionsAdapter);
      lastSelections.setLayoutManager(new LinearLayoutManager(this));
      lastSelectionsTitle.setText(getResources().getQuantityText(R.plurals.lastSelections, previousSelections.size()));
    }

    optionsAdapter = new SelectListAdapter((CameraView) getPresenter(), options);

    optionsList.setAdapter((SelectListAdapter)optionsAdapter);
    optionsList.setLayoutManager(new LinearLayoutManager(this));

    // Search is set up after the options adapter exists, so it has a list to work on.
    setupSearch();
  }

  @Override
  public void finishWithSelection( GSONNestedListSelection selection, String fieldName ) {
    hideKeyboard();

    // An empty selection returns RESULT_CANCELED with no data; otherwise the result carries
    // selection, field name and annotation.
    if(selection.isEmpty())
      setResult(RESULT_CANCELED);
    else
      setResult(RESULT_OK, new NestedListSelectionIntent(selection, fieldName, dataRef));

    finish();
  }
}

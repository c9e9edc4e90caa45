/*
 * Binds FilterFragment's four checkboxes and wires the Done and Cancel buttons to its click
 * methods. The buttons are kept in fields so unbind can remove their listeners. ButterKnife's
 * DebouncingOnClickListener drops rapid repeat clicks. Each lookup fails if its view is missing,
 * and unbind may run only once.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  private View doneView;

  private View cancelView;

  public FilterFragment_ViewBinding(final FilterFragment target, View source) {
    this.target = target;

    View view;
    target.syncedCheckbox = Utils.findRequiredViewAsType(source, R.id.synced_checkbox, "field 'syncedCheckbox'", CheckBox.class);
    target.modifiedCheckbox = Utils.findRequiredViewAsType(source, R.id.modified_checkbox, "field 'modifiedCheckbox'", CheckBox.class);
    target.missingRequiredFieldCheckbox = Utils.findRequiredViewAsType(source, R.id.missing_required_field_checkbox, "field 'missingRequiredFieldCheckbox'", CheckBox.class);
    target.showLinesCheckbox = Utils.findRequiredViewAsType(source, R.id.show_lines_checkbox, "field 'showLinesCheckbox'", CheckBox.class);
    // The description string names the method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.button_done, "method 'onDoneClicked'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onCancelClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.syncedCheckbox = null;
    target.modifiedCheckbox = null;
    target.missingRequiredFieldCheckbox = null;
    target.showLinesCheckbox = null;

    // Removing the listeners stops button clicks from reaching the fragment after unbind.
    doneView.setOnClickListener(null);
    doneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

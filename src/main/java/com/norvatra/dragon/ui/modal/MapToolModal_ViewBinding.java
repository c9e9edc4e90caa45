/*
 * Finds the four views of MapToolModal in the source view and assigns them to its fields, failing
 * if any required id is missing or has the wrong type; unbind nulls the fields again.
 */
package com.norvatra.dragon.ui.modal;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

public class MapToolModal_ViewBinding implements Unbinder {
  private MapToolModal target;

  public MapToolModal_ViewBinding(MapToolModal target, View source) {
    this.target = target;

    target.titleRow = Utils.findRequiredViewAsType(source, R.id.title_row, "field 'titleRow'", RelativeLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageButton.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MapToolModal target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRow = null;
    target.titleView = null;
    target.closeButton = null;
    target.content = null;
  }
}

/*
 * Binds IkeDrawerLayout's navigation view and its last-checked and version text views by id and
 * type, and nulls them on unbind. A missing view or one of another type makes the constructor
 * fail.
 */
package com.norvatra.dragon.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;
import com.norvatra.dragon.R;

import butterknife.internal.Utils;

public class IkeDrawerLayout_ViewBinding implements Unbinder {
  private IkeDrawerLayout target;

  public IkeDrawerLayout_ViewBinding(IkeDrawerLayout target, View source) {
    this.target = target;

    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nvNav, "field 'navigationView'", NavigationView.class);
    target.lastCheckedView = Utils.findRequiredViewAsType(source, R.id.lastCheckedForUpdates, "field 'lastCheckedView'", TextView.class);
    target.versionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionView'", TextView.class);
  }

  @Override
  public void unbind() {
    IkeDrawerLayout target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.lastCheckedView = null;
    target.versionView = null;
  }
}

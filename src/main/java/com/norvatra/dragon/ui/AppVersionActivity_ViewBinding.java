/*
 * Connects AppVersionActivity's view fields to the views under a root view and clears them again.
 * The constructor looks up each view by id, and each lookup fails if the id is absent or, for
 * typed lookups, the view has the wrong class. unbind nulls every field and may run only once per
 * instance.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class AppVersionActivity_ViewBinding implements Unbinder {
  private AppVersionActivity target;

  public AppVersionActivity_ViewBinding(AppVersionActivity target, View source) {
    this.target = target;

    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    target.laserSerialNumber = Utils.findRequiredViewAsType(source, R.id.laser_serial_number, "field 'laserSerialNumber'", TextView.class);
    target.laserVersion = Utils.findRequiredViewAsType(source, R.id.laser_version, "field 'laserVersion'", TextView.class);
    target.storage = Utils.findRequiredViewAsType(source, R.id.storage, "field 'storage'", TextView.class);
    // A plain View lookup: the section is only shown or hidden, never cast.
    target.storageStatusSection = Utils.findRequiredView(source, R.id.storage_status_section, "field 'storageStatusSection'");
    target.storageStatus = Utils.findRequiredViewAsType(source, R.id.storage_status, "field 'storageStatus'", TextView.class);
    target.storageStatusProgress = Utils.findRequiredViewAsType(source, R.id.storage_status_progress, "field 'storageStatusProgress'", ProgressBar.class);
    target.cameraSerialSection = Utils.findRequiredView(source, R.id.camera_serial_number_section, "field 'cameraSerialSection'");
    target.cameraSerialNumber = Utils.findRequiredViewAsType(source, R.id.camera_serial_number, "field 'cameraSerialNumber'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", TextView.class);
  }

  @Override
  public void unbind() {
    AppVersionActivity target = this.target;
    // target is cleared before the fields are reset, so a second unbind throws here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to the views after unbind.
    target.appName = null;
    target.appVersion = null;
    target.laserSerialNumber = null;
    target.laserVersion = null;
    target.storage = null;
    target.storageStatusSection = null;
    target.storageStatus = null;
    target.storageStatusProgress = null;
    target.cameraSerialSection = null;
    target.cameraSerialNumber = null;
    target.link = null;
  }
}

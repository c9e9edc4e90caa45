/*
 * Binds CaptureGalleryActivity's grid view by id and nulls it on unbind, which may run only once.
 */
package com.norvatra.dragon.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class CaptureGalleryActivity_ViewBinding implements Unbinder {
  private CaptureGalleryActivity target;

  public CaptureGalleryActivity_ViewBinding(CaptureGalleryActivity target, View source) {
    this.target = target;

    target.galleryView = Utils.findRequiredViewAsType(source, R.id.gallery_view, "field 'galleryView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CaptureGalleryActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryView = null;
  }
}

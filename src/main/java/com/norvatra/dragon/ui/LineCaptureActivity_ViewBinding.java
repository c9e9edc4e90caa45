/*
 * Connects LineCaptureActivity to its layout. The constructor looks up the map, modal and two
 * buttons by id and stores them in the activity's fields. It then puts debounced click listeners
 * on the add-point, pause and end-line buttons that call the matching activity methods. unbind
 * reverses all of it by clearing fields and listeners, and works once per binding.
 */
package com.norvatra.dragon.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.mapbox.maps.MapView;

public class LineCaptureActivity_ViewBinding implements Unbinder {
    private LineCaptureActivity target;

    /**
     * Clicked views are kept here so unbind can detach their listeners.
     */
    private View addPointView;

    private View pauseView;

    private View endLineView;

    public LineCaptureActivity_ViewBinding(final LineCaptureActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an error naming the field or method when the id is absent,
        // instead of leaving a null field.
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.modal = Utils.findRequiredViewAsType(source, R.id.modal, "field 'modal'", MapToolModal.class);
        view = Utils.findRequiredView(source, R.id.addPointButton, "field 'addPointButton' and method 'onClickAddPoint'");
        target.addPointButton = Utils.castView(view, R.id.addPointButton, "field 'addPointButton'", FloatingActionButton.class);
        addPointView = view;
        // DebouncingOnClickListener drops taps that arrive too close behind one already handled,
        // so a quick double tap fires once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddPoint();
            }
        });
        view = Utils.findRequiredView(source, R.id.pauseButton, "field 'pauseButton' and method 'onClickPause'");
        target.pauseButton = Utils.castView(view, R.id.pauseButton, "field 'pauseButton'", FloatingActionButton.class);
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPause();
            }
        });
        // The end-line button only receives a listener; the activity keeps no field for it, so
        // endLineView is its sole holder.
        view = Utils.findRequiredView(source, R.id.endLineButton, "method 'onClickEndLine'");
        endLineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEndLine();
            }
        });
    }

    /**
     * target is cleared on the first call, so a second call throws. Dropping the listeners
     * releases the anonymous classes that capture the activity.
     */
    @Override
    public void unbind() {
        LineCaptureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.modal = null;
        target.addPointButton = null;
        target.pauseButton = null;

        addPointView.setOnClickListener(null);
        addPointView = null;
        pauseView.setOnClickListener(null);
        pauseView = null;
        endLineView.setOnClickListener(null);
        endLineView = null;
    }
}

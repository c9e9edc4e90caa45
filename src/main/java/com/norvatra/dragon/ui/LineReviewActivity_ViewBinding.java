/*
 * Finds LineReviewActivity's views in a source view, stores them in the activity's fields, and
 * wires three clicks to the activity's handlers through Butter Knife's debouncing listener. The
 * constructor does every lookup at once and throws if a required id is missing or has the wrong
 * type. It keeps the three clicked views so that unbind can detach their listeners. unbind nulls
 * every field it set and may run only once.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mapbox.maps.MapView;
import com.norvatra.dragon.R;

/**
 * Binds LineReviewActivity's views and its line type, recapture and save clicks.
 */
public class LineReviewActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null here marks the bindings as already cleared.
     */
    private LineReviewActivity target;
    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View lineTypeView;
    private View recaptureView;
    private View saveView;

    public LineReviewActivity_ViewBinding(final LineReviewActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent from source or the view is not of the named
        // class, so the layout must keep these ids and types.
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.totalValue = Utils.findRequiredViewAsType(source, R.id.totalValue, "field 'totalValue'", TextView.class);
        target.pointsValue = Utils.findRequiredViewAsType(source, R.id.pointsValue, "field 'pointsValue'", TextView.class);
        target.verticesHeader = Utils.findRequiredViewAsType(source, R.id.verticesHeader, "field 'verticesHeader'", TextView.class);
        target.verticesList = Utils.findRequiredViewAsType(source, R.id.verticesList, "field 'verticesList'", RecyclerView.class);
        target.lineTypePreview = Utils.findRequiredViewAsType(source, R.id.lineTypePreview, "field 'lineTypePreview'", ImageView.class);
        target.modeValue = Utils.findRequiredViewAsType(source, R.id.modeValue, "field 'modeValue'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        // lineTypeValue is both a field and a click target: it is found once, cast into the field
        // and given a listener.
        View view = Utils.findRequiredView(source, R.id.lineTypeValue, "field 'lineTypeValue' and method 'onClickLineType'");
        target.lineTypeValue = Utils.castView(view, R.id.lineTypeValue, "field 'lineTypeValue'", TextView.class);
        lineTypeView = view;
        // The debouncing listener ignores further clicks until it enables itself again, so a quick
        // double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickLineType();
            }
        });
        // The recapture button has no field in the activity; only its click is bound.
        view = Utils.findRequiredView(source, R.id.recaptureButton, "method 'onClickRecapture'");
        recaptureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickRecapture();
            }
        });
        view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'onClickSave'");
        target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickSave();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local first lets the member be cleared before the activity's fields are
        // released.
        LineReviewActivity target = this.target;
        if (target == null) {
            // A second unbind throws instead of acting on views that were already released.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mapView = null;
        target.totalValue = null;
        target.pointsValue = null;
        target.verticesHeader = null;
        target.verticesList = null;
        target.lineTypeValue = null;
        target.lineTypePreview = null;
        target.modeValue = null;
        target.scrollView = null;
        target.saveButton = null;
        // Removing the listeners stops the views from reaching the activity through the anonymous
        // listeners after unbinding.
        lineTypeView.setOnClickListener(null);
        lineTypeView = null;
        recaptureView.setOnClickListener(null);
        recaptureView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}

/*
 * Wires a ProviderSelector to views already inflated under source. The constructor looks up each
 * required id and stores the four buttons and the overlay group in the selector's package-private
 * fields. It gives every clickable view a debounced listener that calls the matching onClick
 * method on the selector. Each clickable view is also held here so that unbind can detach its
 * listener. The constructor must run after inflation and unbind only once; afterwards the
 * selector's view fields are null.
 */
package com.norvatra.dragon.form;

import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class ProviderSelector_ViewBinding implements Unbinder {
    private ProviderSelector target;

    private View providerOneView;
    private View providerTwoView;
    private View infoView;
    private View clearView;
    private View expandProvidersView;
    private View cancelView;

    public ProviderSelector_ViewBinding(final ProviderSelector target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent, and the description
        // text names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.provider_one_button, "field 'providerOneButton' and method 'onClickProviderOne'");
        // castView throws if the found view is not an ImageButton, so the layout's view types must
        // match these fields.
        target.providerOneButton = Utils.castView(view, R.id.provider_one_button, "field 'providerOneButton'", ImageButton.class);
        providerOneView = view;
        // ButterKnife's debouncing listener ignores clicks that follow too quickly after an
        // accepted one, so a fast double tap runs the action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickProviderOne();
            }
        });
        view = Utils.findRequiredView(source, R.id.provider_two_button, "field 'providerTwoButton' and method 'onClickProviderTwo'");
        target.providerTwoButton = Utils.castView(view, R.id.provider_two_button, "field 'providerTwoButton'", ImageButton.class);
        providerTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickProviderTwo();
            }
        });
        view = Utils.findRequiredView(source, R.id.provider_info_button, "field 'infoButton' and method 'onClickInfo'");
        target.infoButton = Utils.castView(view, R.id.provider_info_button, "field 'infoButton'", ImageButton.class);
        infoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.provider_clear_button, "field 'clearButton' and method 'onClickClear'");
        target.clearButton = Utils.castView(view, R.id.provider_clear_button, "field 'clearButton'", ImageButton.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickClear();
            }
        });
        // The overlay group gets no listener; it is stored only so it can be shown and hidden.
        target.providerOverlay = Utils.findRequiredViewAsType(source, R.id.provider_overlay, "field 'providerOverlay'", Group.class);
        // The expand and cancel views have no field on the selector; only this binding keeps them,
        // for unbind.
        view = Utils.findRequiredView(source, R.id.provider_expand_providers, "method 'onClickExpandProviders'");
        expandProvidersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickExpandProviders();
            }
        });
        view = Utils.findRequiredView(source, R.id.provider_cancel_button, "method 'onClickCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        ProviderSelector target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.providerOneButton = null;
        target.providerTwoButton = null;
        target.infoButton = null;
        target.clearButton = null;
        target.providerOverlay = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the selector.
        providerOneView.setOnClickListener(null);
        providerOneView = null;
        providerTwoView.setOnClickListener(null);
        providerTwoView = null;
        infoView.setOnClickListener(null);
        infoView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        expandProvidersView.setOnClickListener(null);
        expandProvidersView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}

/*
 * A compound view that starts collapsed and can open an overlay holding two provider buttons plus
 * optional info and clear buttons. Each button runs a ProviderAction stored by its setter.
 * Provider and clear clicks hide the overlay before running their action, while info runs its
 * action and leaves the overlay open. Null actions are skipped, so a click on a button with no
 * action only closes the overlay.
 */
package com.norvatra.dragon.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;

import butterknife.ButterKnife;

import com.norvatra.dragon.R;

/**
 * A view that allows the user to make a selection on one of multiple providers. This selection
 * might trigger events or additional info windows to help the user fill in the selected provider.
 *
 */
public class ProviderSelector extends LinearLayout {
    public interface ProviderAction {
        void perform();
    }

    ImageButton providerOneButton;

    ImageButton providerTwoButton;

    ImageButton infoButton;

    ImageButton clearButton;

    Group providerOverlay;

    /**
     * Each action stays null until its setter is called, and a later setter call replaces the
     * earlier action.
     */
    private ProviderAction providerOneAction;
    private ProviderAction providerTwoAction;
    private ProviderAction infoAction;
    private ProviderAction clearAction;

    public ProviderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(getView(), this);
        // ButterKnife.bind fills the button and overlay fields through
        // ProviderSelector_ViewBinding, so it must follow inflation and precede hideOverlay, which
        // uses those fields.
        ButterKnife.bind(this);
        hideOverlay();
    }

    void hideOverlay() {
        providerOverlay.setVisibility(GONE);
        infoButton.setVisibility(GONE);
        clearButton.setVisibility(GONE);
    }
    public void showOverlay() {
        providerOverlay.setVisibility(VISIBLE);
        // Info and clear appear only if their actions were set before this call; an action set
        // later changes nothing until the overlay is shown again.
        infoButton.setVisibility(infoAction == null ? GONE : VISIBLE);
        clearButton.setVisibility(clearAction == null ? GONE : VISIBLE);
    }

    int getView() {
        return R.layout.form_provider_selector;
    }

    public void setProviderOne(int iconRes, String contentDescrip, ProviderAction r) {
        providerOneButton.setImageResource(iconRes);
        providerOneButton.setContentDescription(contentDescrip);
        providerOneAction = r;
    }

    public void setProviderTwo(int iconRes, String contentDescrip, ProviderAction r) {
        providerTwoButton.setImageResource(iconRes);
        providerTwoButton.setContentDescription(contentDescrip);
        providerTwoAction = r;
    }

    void onClickCancel() {
        hideOverlay();
    }

    void onClickClear() {
        hideOverlay();
        if (clearAction != null) {
            clearAction.perform();
        }
    }

    void onClickExpandProviders() {
        showOverlay();
    }

    /**
     * The overlay stays open here, unlike the other action clicks.
     */
    void onClickInfo() {
        if (infoAction != null) {
            infoAction.perform();
        }
    }

    void onClickProviderOne() {
        hideOverlay();
        if (providerOneAction != null) {
            providerOneAction.perform();
        }
    }

    void onClickProviderTwo() {
        hideOverlay();
        if (providerTwoAction != null) {
            providerTwoAction.perform();
        }
    }

    public void setClearButton(ProviderAction action) {
        clearAction = action;
    }

    public void setInfoButton(ProviderAction infoAction) {
        this.infoAction = infoAction;
    }
}

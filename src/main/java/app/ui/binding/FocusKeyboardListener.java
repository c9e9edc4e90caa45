/*
 * Shows the soft keyboard when a view gains focus and hides it when focus leaves, using the
 * context's InputMethodManager.
 */
package app.ui.binding;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Implements common logic for focus change when using keyboard
 */
public class FocusKeyboardListener implements View.OnFocusChangeListener {

    private final Context context;

    public FocusKeyboardListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            // SHOW_IMPLICIT marks the request as one the user did not explicitly make.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hides by the token of the window holding the view that lost focus, with no flags.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}

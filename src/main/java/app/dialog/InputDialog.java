/*
 * Frames a single-value editor as an AlertDialog: subclasses supply the content view, icon and
 * parsed value, and the base wires OK, Reset and the keyboard Done action to a ValueEditor. The
 * content is built during construction, before any subclass constructor body runs, so
 * createContentView must rely only on its arguments and store into fields that have no
 * initializers.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.binding.ValueEditor;

import com.norvatra.dragon.R;

public abstract class InputDialog extends AlertDialog implements TextView.OnEditorActionListener {

    private ValueEditor callback;
    private String name;

    public InputDialog(Context context, String name, ValueEditor callback) {
        super(context);
        this.name = name;
        this.callback = callback;
        setupDialog();
    }

    private void setupDialog() {
        View content = createContentView(getLayoutInflater(), callback);

        setTitle(String.format(getContext().getString(R.string.edit_prompt_format), name));
        setIcon(getIconResId());
        setView(content);

        // OK stores whatever getValue returns, which may be null when the text does not parse;
        // AlertDialog closes itself after either button.
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
            hideKeyboard(content);
            callback.setValue(getValue());
        });
        // Reset hands the choice to callback.reset instead of storing a value.
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.reset),
                (DialogInterface.OnClickListener) (dialog, which) -> {
                    hideKeyboard(content);
                    callback.reset();
                });
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void adjustWindowForInput() {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done stores the value and closes, like OK; other actions return false so the text view
        // handles them itself.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(v);
            callback.setValue(getValue());
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // The soft-input mode is set before the window shows so the keyboard opens together with
        // the dialog.
        adjustWindowForInput();
        super.show();
    }

    public abstract View createContentView(LayoutInflater inflater, ValueEditor callback);

    public abstract int getIconResId();

    public abstract Object getValue();
}

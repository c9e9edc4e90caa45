/*
 * A click handler that holds a location result and a field key. A click casts the target to
 * FormView and hands both to onLocationCaptured, so the location is the one fixed at construction,
 * not one read at click time.
 */
package app.ui.binding;

import android.view.View;

import com.norvatra.dragon.form.gson.data.GSONLocationResult;

import app.presenter.FormView;

public class LocationDialogListener extends ClickHandler {

    private final GSONLocationResult location;
    private final String key;

    public LocationDialogListener(FormView target, GSONLocationResult location, String key) {
        super(target);
        this.location = location;
        this.key = key;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    public void apply(View v, FormView target) {
        target.onLocationCaptured(location, key);
    }
}

/*
 * A click handler that opens the image gallery for one field. It stores the key, title, multiple
 * flag and values list, and a click passes them to the FormView target's requestImageGallery in
 * the order key, title, multiple, values.
 */
package app.ui.binding;

import android.view.View;

import java.util.List;

import app.presenter.FormView;

public class TrueSizeListAction extends ClickHandler {

    private final String title;
    private final String key;
    private final boolean multiple;
    private final List values;

    public TrueSizeListAction(FormView target, String title, String key, boolean multiple, List values) {
        super(target);
        this.title = title;
        this.key = key;
        this.multiple = multiple;
        this.values = values;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    public void apply(View v, FormView target) {
        target.requestImageGallery(key, title, multiple, values);
    }
}

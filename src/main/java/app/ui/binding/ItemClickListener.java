/*
 * Click listener for form list rows that reports the row's position and the field key to a weakly
 * held form. Unlike ClickHandler, it applies no debounce.
 */
package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.linepoints.FormFieldAdapter;
import app.presenter.FormView;

public class ItemClickListener implements View.OnClickListener {

    private final FormFieldAdapter.ViewHolder adapterHolder;
    private final WeakReference targetRef;
    private final String key;

    public ItemClickListener(FormView target, String key, FormFieldAdapter.ViewHolder adapterHolder) {
        targetRef = new WeakReference(target);
        this.key = key;
        this.adapterHolder = adapterHolder;
    }

    @Override
    public void onClick(View v) {
        FormView target= (FormView) targetRef.get();
        if (target != null) {
            // The position is read at click time, so it follows rows that have moved. NO_POSITION,
            // such as for a row being removed, is ignored.
            int position = adapterHolder.getPosition();
            if (position != RecyclerView.NO_POSITION) {
                target.selectListItem(key, position);
            }
        }
    }

}

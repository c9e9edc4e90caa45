/*
 * Expands or collapses a subform list on click, using the RecyclerView's visibility as the state.
 * Each toggle tells the form, flips the visibility and swaps the indicator chevron. The list and
 * the form are held weakly, and the click does nothing once either is gone.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;

import java.lang.ref.WeakReference;

import app.presenter.FormView;

public class ToggleClickListener implements View.OnClickListener {

    /**
     * Held strongly, unlike the list and the form.
     */
    private final TextView indicator;
    private final WeakReference listRef;
    private final WeakReference viewRef;
    private final String key;

    public ToggleClickListener(FormView target, String key, RecyclerView list, TextView toggleIndicator) {
        this.key = key;
        listRef = new WeakReference(list);
        viewRef = new WeakReference(target);
        this.indicator = toggleIndicator;
    }

    /**
     * The form is told first, then the list is hidden and the chevron points right.
     */
    private void collapse(FormView activity, RecyclerView list) {
        activity.collapseSubform(key);
        list.setVisibility(View.GONE);
        indicator.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_right, 0, 0, 0);
    }

    private void expand(FormView activity, RecyclerView list) {
        activity.expandSubform(key);
        list.setVisibility(View.VISIBLE);
        indicator.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_down, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        RecyclerView list = (RecyclerView) listRef.get();
        FormView activity = (FormView) viewRef.get();
        if (list != null && activity != null) {
            // Only VISIBLE counts as expanded, so both INVISIBLE and GONE lead to expand.
            if (list.getVisibility() == View.VISIBLE) {
                collapse(activity, list);
            } else {
                expand(activity, list);
            }
        }
    }

}

/*
 * Builds a centred TextView for one prompt line and switches it between an active look (enabled,
 * opaque, bold) and an inactive one (disabled, half transparent, normal weight); a new row starts
 * active.
 */
package modalrows;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import modalbase.Row;

/**
 * A one-line prompt of the measure modal; shown active (bold, opaque) while it asks for input.
 */
public class GaugeRow implements Row {
    private final TextView view;

    public GaugeRow(Context context, ViewGroup parent) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        setActive(true);
    }

    @Override
    public View getView() {
        return view;
    }

    public void setValue(@StringRes int resId) {
        view.setText(resId);
    }

    /**
     * Enabled state, alpha and typeface change together, so the look matches whether the row takes
     * input.
     */
    public void setActive(boolean active) {
        view.setEnabled(active);
        view.setAlpha(active ? 1f : 0.5f);
        view.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
    }
}

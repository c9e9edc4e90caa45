/*
 * Builds a centred vertical stack with the timer text above the distance text; callers fill either
 * line, and clear empties both.
 */
package modalrows;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import modalbase.Row;

/**
 * The target cell of the navigation modal: the search timer while no fix is known, then the
 * distance to the target.
 */
public class TargetRow implements Row {
    private final LinearLayout view;
    private final TextView timerView;
    private final TextView distanceView;

    public TargetRow(Context context, ViewGroup parent) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the cell take an equal share of a horizontal LinearLayout
        // parent alongside sibling cells of the same weight.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timerView = new TextView(context);
        distanceView = new TextView(context);
        view.addView(timerView);
        view.addView(distanceView);
    }

    @Override
    public View getView() {
        return view;
    }

    public void setTimer(String text) {
        timerView.setText(text);
    }

    public void setDistance(String text) {
        distanceView.setText(text);
    }

    /**
     * Sets both lines to empty text; the views themselves stay visible.
     */
    public void clear() {
        timerView.setText("");
        distanceView.setText("");
    }
}

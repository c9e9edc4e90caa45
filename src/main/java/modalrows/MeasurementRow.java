/*
 * Builds a horizontal row of three equal-width text cells, label, accuracy and direction from left
 * to right, and sets each cell's text through its own setter.
 */
package modalrows;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import modalbase.Row;

/**
 * The fix row of the navigation modal: fix type, accuracy and compass direction to the target.
 */
public class MeasurementRow implements Row {
    private final LinearLayout view;
    private final TextView labelView;
    private final TextView accuracyView;
    private final TextView directionView;

    public MeasurementRow(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        // addCell appends to view, so view must be created first, and the order of these calls
        // fixes the left-to-right order of the cells.
        labelView = addCell(context);
        accuracyView = addCell(context);
        directionView = addCell(context);
    }

    private TextView addCell(Context context) {
        TextView cell = new TextView(context);
        // Width 0 with weight 1 splits the row into equal thirds.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(cell);
        return cell;
    }

    @Override
    public View getView() {
        return view;
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setAccuracy(String accuracy) {
        accuracyView.setText(accuracy);
    }

    public void setDirection(String direction) {
        directionView.setText(direction);
    }
}

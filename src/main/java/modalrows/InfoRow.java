/*
 * Builds a horizontal row with one vertical cell per ResourceStrings argument, each cell a label
 * TextView above a value TextView, and lets callers set values, text sizes and colours by cell
 * index. The labels and values arrays share their indices with the order of the arguments.
 */
package modalrows;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import modalbase.Row;

/**
 * A row of cells, each a label above a value; cells are addressed by their index.
 */
public class InfoRow implements Row {
    private final LinearLayout view;
    private final TextView[] labels;
    private final TextView[] values;
    private final int defaultValueColor;

    public InfoRow(Context context, ResourceStrings... strings) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        labels = new TextView[strings.length];
        values = new TextView[strings.length];
        for (int i = 0; i < strings.length; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // Width 0 with weight 1 gives every cell an equal share of the row: with three cells,
            // each takes a third.
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            labels[i] = new TextView(context);
            labels[i].setText(strings[i].getText(context));
            values[i] = new TextView(context);
            cell.addView(labels[i]);
            cell.addView(values[i]);
            view.addView(cell);
        }
        // The first value's colour, read before any colour is set, is what resetColor restores; a
        // row with no cells keeps 0, and setValue, setValueColor and resetColor then throw for
        // every index.
        defaultValueColor = strings.length > 0 ? values[0].getCurrentTextColor() : 0;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * An index outside 0 to one less than the cell count throws ArrayIndexOutOfBoundsException.
     */
    public void setValue(int index, CharSequence value) {
        values[index].setText(value);
    }

    public void setTextSizes(float labelSizeSp, float valueSizeSp) {
        for (int i = 0; i < values.length; i++) {
            labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSizeSp);
            values[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSizeSp);
        }
    }

    public void setValueColor(int index, int color) {
        values[index].setTextColor(color);
    }

    public void resetColor(int index) {
        values[index].setTextColor(defaultValueColor);
    }
}

package modalrows;

import android.view.View;
import android.widget.TextView;

import com.norvatra.dragon.R;

import java.util.Locale;

import modalbase.Row;

/**
 * The compass cell of a modal (modal_default_data_cell): an arrow turned to the bearing under a
 * caption, or the arrived and searching states.
 */
public class BearingIndicator implements Row {
    private final View view;
    private final TextView caption;
    private final TextView arrow;

    public BearingIndicator(View cell) {
        view = cell;
        caption = cell.findViewById(R.id.title);
        arrow = cell.findViewById(R.id.value);
    }

    @Override
    public View getView() {
        return view;
    }

    /** Turns the arrow to the bearing, in degrees clockwise from up. */
    public void setBearing(float bearing) {
        // The arrow glyph is set again because showArrived and showSearching replace it.
        arrow.setText("\u2191");
        arrow.setRotation(bearing);
        // Normalised to the 0 to 360 range so a negative bearing reads correctly: -90 gives 270°.
        // The rotation itself stays unnormalised.
        caption.setText(String.format(Locale.ENGLISH, "%.0f\u00b0", (bearing % 360 + 360) % 360));
    }

    /** Shows the device heading as the caption. */
    public void setHeading(float heading) {
        caption.setText(String.format(Locale.ENGLISH, "%.0f\u00b0", (heading % 360 + 360) % 360));
    }

    public void showArrived() {
        // The rotation is reset so the check mark draws upright after a bearing has turned the
        // arrow.
        arrow.setRotation(0);
        arrow.setText("\u2713");
        caption.setText(R.string.map_tool_arrived);
    }

    public void showSearching() {
        arrow.setRotation(0);
        arrow.setText("\u2026");
        caption.setText(R.string.map_tool_searching);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}

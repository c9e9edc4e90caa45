package tap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks where the user tapped the camera preview to focus.
 */
public class TapIndicatorView extends View {
    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public TapIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

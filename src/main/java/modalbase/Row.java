package modalbase;

import android.view.View;

/**
 * One row or cell of a MapToolModal.
 */
public interface Row {
    /**
     * Every implementation returns the same view on every call.
     */
    View getView();
}

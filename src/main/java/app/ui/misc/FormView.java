package app.ui.misc;

import app.presenter.CommonView;

import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fields.Form;

public interface FormView extends CommonView {

    /**
     * Called when the form has been loaded
     *
     * @param form The loaded Form
     */
    void onFormLoaded(
            Form form,
            Collection collection
    );

    /**
     * Called when the form request fails
     *
     * @param e The error
     */
    void showError(Exception e);

    /**
     * Expected alongside showError and onFormLoaded, so the progress indicator goes away either
     * way.
     */
    void hideProgress();

    void dismiss();
}

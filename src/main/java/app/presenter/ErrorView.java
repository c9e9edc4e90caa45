package app.presenter;

import com.norvatra.dragon.form.Form2;

/**
 * Contract for an error screen that can show the form or retry.
 */
public interface ErrorView extends LifecycleCallbacks {
    void showForm(Form2 form2);

    void retry();

    void showCollectionName(String collectionName);
}

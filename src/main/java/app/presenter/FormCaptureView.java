/*
 * Contract between a form screen and its listener. The view shows, updates or dismisses a Form2,
 * and the listener receives open, change, accept, reject, item, clear, save and failure notices.
 */
package app.presenter;

import java.util.List;

import com.norvatra.dragon.form.Form2;

public interface FormCaptureView extends LifecycleCallbacks {

    interface FormCaptureListener extends CommonView {

        void onFormOpened();

        void onFormChanged(Form2 form);

        void onFormAccepted();

        void onFormRejected();

        void onFormItemsChanged(List items);

        void onFormCleared();

        void onFormSaved(Form2 form);

        void onFailedForms(String title, String message);
    }

    void showForm(Form2 form);

    void onFormDismissed();

    void updateForm(Form2 form);
}

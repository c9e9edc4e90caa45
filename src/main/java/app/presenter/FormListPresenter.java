/*
 * Loads the form list by chaining two EventBus requests: a download-and-parse request, then, on
 * its success or failure alike, a list request. onResume and onFormDismissed start the chain, and
 * the main-thread reply handlers route results to the wrapped FormCaptureListener as a form list,
 * a rejected state or a failed-forms notice. Form show and update calls pass straight through to
 * that listener.
 */
package app.presenter;

import com.norvatra.dragon.events.cloud.DownloadAllFormsAndParseFailureResponse;
import com.norvatra.dragon.events.cloud.DownloadAllFormsAndParseRequest;
import com.norvatra.dragon.events.cloud.DownloadAllFormsAndParseSuccessResponse;
import com.norvatra.dragon.events.forms.ListAllFormsFailureResponse;
import com.norvatra.dragon.events.forms.ListAllFormsRequest;
import com.norvatra.dragon.events.forms.ListAllFormsSuccessResponse;
import com.norvatra.dragon.form.Form2;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.listener.WeakFormListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FormListPresenter extends BasePresenter implements FormCaptureView {

    /**
     * Built in the constructor around the given listener; every callback goes through this
     * wrapper.
     */
    private transient final FormCaptureListener formListLoader;

    public FormListPresenter(FormCaptureListener formListLoader, EventBus eventBus) {
        super(eventBus);
        this.formListLoader = new WeakFormListener(formListLoader);
    }

    private void downloadAllForms() {
        postEvent(new DownloadAllFormsAndParseRequest());
    }

    private void listAllForms() {
        postEvent(new ListAllFormsRequest());
    }


    @Override
    public void showForm(Form2 form2) {
        formListLoader.onFormChanged(form2);
    }


    @Override
    public void onFormDismissed() {
        // The listener is told of acceptance before the refresh chain starts.
        formListLoader.onFormAccepted();
        downloadAllForms();
    }

    @Override
    public void updateForm(Form2 form2) {
        formListLoader.onFormSaved(form2);
    }


    @Override
    public void onResume() {
        // Resuming reuses the dismiss path, so the listener also gets onFormAccepted before each
        // refresh.
        onFormDismissed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListAllFormsSuccessResponse successResponse) {
        List<Form2> forms = successResponse.getForms();
        // An empty list is reported the same way as a failed listing, through onFormRejected.
        if (forms.isEmpty()) {
            formListLoader.onFormRejected();
        } else {
            formListLoader.onFormItemsChanged(forms);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListAllFormsFailureResponse failureResponse) {
        formListLoader.onFormRejected();
        formListLoader.onFormOpened();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadAllFormsAndParseFailureResponse response) {
        // The failure response presents itself on the listener; the list request still follows so
        // the screen is filled.
        response.show(formListLoader);
        listAllForms();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadAllFormsAndParseSuccessResponse successResponse) {
        // Partial failures are announced, and the list is requested either way.
        if (successResponse.hasFailedForms()) {
            formListLoader.onFailedForms(successResponse.getFailedFormsTitle(), successResponse.getFailedFormsMessage());
        }
        listAllForms();
    }
}

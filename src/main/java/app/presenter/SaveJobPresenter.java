/*
 * Lets a user pick a form and name a job, checks both, and posts a save request whose result goes
 * back to the view. The selected form and the name survive recreation through the saved state
 * bundle.
 */
package app.presenter;

import android.os.Bundle;

import app.listener.WeakCommonLoadListener;

import com.norvatra.dragon.events.jobs.SaveJobFailureResponse;
import com.norvatra.dragon.events.jobs.SaveJobRequest;
import com.norvatra.dragon.events.jobs.SaveJobSuccessResponse;
import com.norvatra.dragon.form.Form2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaveJobPresenter extends BasePresenter implements ErrorView {

    private final CommonLoadView formView;
    private Form2 selectedForm;
    private String jobName;

    public SaveJobPresenter(CommonLoadView formView, EventBus eventBus) {
        super(eventBus);
        this.formView = new WeakCommonLoadListener(formView);
    }

    /**
     * Clears errors after showing the form, so messages from an earlier check do not stay on
     * screen.
     */
    private void pushFormToView() {
        formView.showForm(selectedForm);
        formView.clearErrors();
    }

    @Override
    public void onSaveState(Bundle outState) {
        outState.putSerializable("KEY_SELECTED_FORM", selectedForm);
        outState.putString("KEY_JOB_NAME", jobName);
        super.onSaveState(outState);
    }

    @Override
    public void onBackPressed() {
        formView.finishView();
    }

    /**
     * Both checks always run, so an empty name and a missing form or root report two errors at
     * once. A null or blank name fails; "  " trims to empty.
     */
    public boolean validateInput(String name, Form2 form) {
        boolean valid = true;

        if (name == null || name.trim().isEmpty()) {
            formView.showEmptyNameError();
            valid = false;
        }

        if (form == null || form.getRoot() == null) {
            formView.showFormError();
            valid = false;
        }

        return valid;
    }

    @Override
    public void onResume() {
        super.onResume();
        pushFormToView();
    }

    @Override
    public void onFormSelected(Form2 form) {
        // A null selection is ignored and the previous form stays.
        if(form != null) {
            selectedForm = form;
            pushFormToView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(SaveJobSuccessResponse result) {
        this.formView.onJobSaved(result.getJobDescriptor());
    }

    @Override
    public void onInitState(Bundle savedState) {
        super.onInitState(savedState);
        // On a first start the bundle is null and the fields keep their defaults.
        if(savedState != null){
            selectedForm = (Form2)savedState.getSerializable("KEY_SELECTED_FORM");
            jobName = savedState.getString("KEY_JOB_NAME");
        }
    }

    @Override
    public void saveJob(String name) {
        formView.clearErrors();
        // For example, " Site A " is sent as "Site A". Validation uses the trimmed value.
        String trimmedName = name == null ? null : name.trim();
        if (validateInput(trimmedName, selectedForm)) {
            postEvent(new SaveJobRequest(trimmedName, selectedForm));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(SaveJobFailureResponse result) {
        result.show(formView);
    }
}

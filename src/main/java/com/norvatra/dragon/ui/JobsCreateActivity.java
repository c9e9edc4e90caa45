/*
 * Runs job creation in one content container. A create fragment reports the job name, a form
 * picker supplies a Form2, and the create fragment is rebuilt with both values; the activity
 * finishes once a job is created. The name and form are kept in the activity and survive
 * recreation through the saved-state bundle.
 */
package com.norvatra.dragon.ui;

import android.os.Bundle;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.Form2;

import app.asset.AssetResult;
import org.greenrobot.eventbus.EventBus;
import app.presenter.JobCreatePresenter;
import app.presenter.LifecycleCallbacks;

public class JobsCreateActivity extends BaseActivity implements JobCreateFragment.JobCreateListener, FormManagerFragment.FormSelectionListener {

    private String jobName = "";
    private Form2 selectedForm;

    /**
     * The saved state and event bus are ignored, and each call builds a new presenter.
     */
    @Override protected LifecycleCallbacks createPresenter(Bundle savedState, EventBus eventBus) {
        JobCreatePresenter presenter = new JobCreatePresenter();
        return presenter;
    }

    /*
    * Setup
     */

    @Override
    protected void setupContent(Bundle savedState) {
        super.setupContent(savedState);
        setContentView(R.layout.activity_jobs_create);
        setHomeButtonEnabled(true);
        // The keys must match those written in onSaveInstanceState. A missing name falls back to
        // an empty string, and a missing form leaves selectedForm null.
        if (savedState != null) {
        /*
            Restore the lost state.
        */
            jobName = savedState.getString("KEY_JOB_NAME", "");
            selectedForm = (Form2) savedState.getSerializable("KEY_SELECTED_FORM");
        }
        // After recreation the fragment manager has already restored the previous step into
        // R.id.content, so the create fragment is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
        /*
            No fragment setup yet, go show the create fragment
        */
            showCreateFragment();
        }
    }

    /*
    * JobCreateFragment callbacks
     */

    @Override
    public void onJobNameChanged(String newJobName) {
        // Keep track of the job name
        jobName = newJobName;
        // show the form picker
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, FormManagerFragment.newInstance())
                .commit();
    }

    @Override
    public void onJobCreated(AssetResult result) {
        finish();
    }

    /*
    * FormManagerFragment callback
    * */

    @Override
    public void onFormSelected(Form2 form) {
        selectedForm = form;
        showCreateFragment();
    }

    /**
     * None of these replace transactions are added to the back stack, and back always closes the
     * whole flow, even from the form picker.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /*
    * onSaveInstanceState
    */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Remember our state
        outState.putString("KEY_JOB_NAME", jobName);
        outState.putSerializable("KEY_SELECTED_FORM", selectedForm);

        super.onSaveInstanceState(outState);
    }

    /**
     * On first show the name is empty and the form is null.
     */
    private void showCreateFragment() {
        JobCreateFragment frag = JobCreateFragment.newInstance(jobName, selectedForm);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, frag)
                .commit();
    }

}

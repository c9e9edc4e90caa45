/*
 * Collects a job name and form, then hands both to SaveJobPresenter to save. The presenter answers
 * through the CommonLoadView methods: field errors, a snackbar, the form label, or onJobSaved. The
 * host activity must implement JobCreateListener, since it is cast without a check. Tapping the
 * form label passes the typed name to the host.
 */
package com.norvatra.dragon.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.Form2;

import app.asset.AssetResult;
import app.presenter.CommonLoadView;
import app.presenter.ErrorView;
import app.presenter.SaveJobPresenter;

/**
 * First step of a new job: its name and form. Tapping the form opens the form picker; save
 * creates the job.
 */
public class JobCreateFragment extends BaseMvpFragment<ErrorView> implements CommonLoadView {

    /**
     * Argument keys for newInstance, read back once in onActivityCreated.
     */
    private static final String ARG_JOB_NAME = "ARG_JOB_NAME";
    private static final String ARG_SELECTED_FORM = "ARG_SELECTED_FORM";

    /**
     * The host: told when the user goes to pick a form, and when the job exists.
     */
    public interface JobCreateListener {
        void onJobNameChanged(String newJobName);

        void onJobCreated(AssetResult result);
    }

    private EditText jobNameView;
    private TextView selectedFormView;

    /**
     * Form2 goes in as a Serializable. A null name reads back as "", because getString with a
     * default also returns the default for a null value.
     */
    public static JobCreateFragment newInstance(String jobName, Form2 selectedForm) {
        JobCreateFragment fragment = new JobCreateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JOB_NAME, jobName);
        args.putSerializable(ARG_SELECTED_FORM, selectedForm);
        fragment.setArguments(args);
        return fragment;
    }

    private JobCreateListener getListener() {
        // Throws ClassCastException when the host does not implement JobCreateListener.
        return (JobCreateListener) getActivity();
    }

    @Override
    protected ErrorView createPresenter(Bundle savedInstanceState) {
        return new SaveJobPresenter(this, getBus());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_create;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFormattedTitle(R.string.create_job);
        jobNameView = requireView().findViewById(R.id.job_name);
        selectedFormView = requireView().findViewById(R.id.selected_form);
        Button saveButton = requireView().findViewById(R.id.save_job_button);
        // The arguments are applied only on first creation; after a restore the EditText keeps its
        // own saved text.
        if (savedInstanceState == null) {
            jobNameView.setText(requireArguments().getString(ARG_JOB_NAME, ""));
            // The form may be null here; showForm then leaves the label unchanged.
            getPresenter().onFormSelected((Form2) requireArguments().getSerializable(ARG_SELECTED_FORM));
        }
        // Hands the host the current name, so it can be passed back through newInstance once a
        // form is chosen.
        selectedFormView.setOnClickListener(v -> getListener().onJobNameChanged(jobNameView.getText().toString()));
        // Passes the name exactly as typed, untrimmed; the outcome comes back through the error
        // methods or onJobSaved.
        saveButton.setOnClickListener(v -> getPresenter().saveJob(jobNameView.getText().toString()));
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void showForm(Form2 form2) {
        // The label is null until onActivityCreated binds it, so an early call does nothing.
        if (selectedFormView != null && form2 != null) {
            selectedFormView.setText(form2.getDisplayName());
        }
    }

    @Override
    public void clearErrors() {
        // Passing null removes the error message and icon from both fields.
        jobNameView.setError(null);
        selectedFormView.setError(null);
    }

    @Override
    public void finishView() {
        // Closes the whole host activity, not only this fragment.
        requireActivity().finish();
    }

    @Override
    public void showEmptyNameError() {
        jobNameView.setError(getString(R.string.error_empty_job_name));
    }

    @Override
    public void showFormError() {
        selectedFormView.setError(getString(R.string.error_no_form));
    }

    @Override
    public void onJobSaved(AssetResult assetResult) {
        getListener().onJobCreated(assetResult);
    }

    @Override
    public void showDuplicateJobNameError() {
        jobNameView.setError(getString(R.string.error_duplicate_job_name));
    }

    @Override
    public void showSaveError() {
        // A save failure belongs to no single field, so it goes to a snackbar rather than
        // setError.
        createSnackbar(R.string.error_save_job);
    }
}

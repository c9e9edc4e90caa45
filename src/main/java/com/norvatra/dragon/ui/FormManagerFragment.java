/*
 * Shows the forms that a FormListPresenter delivers and hands the chosen one to the host activity.
 * The presenter reports back through the FormCaptureListener callbacks: accepted shows the
 * spinner, a new item list fills the rows, rejected shows the no-forms message, and cleared
 * empties the list. The forms field and the adapter's rows are rebuilt together in the same order,
 * so a row position indexes straight into forms.
 */
package com.norvatra.dragon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.form.Form2;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceProfile;
import app.presenter.FormCaptureView;
import app.presenter.FormListPresenter;

/**
 * The form picker of a new job: downloads the department's forms, lists them, and hands the
 * tapped one to the host.
 */
public class FormManagerFragment extends BaseMvpFragment<FormCaptureView> implements FormCaptureView.FormCaptureListener {

    /**
     * The host, told which form was picked.
     */
    public interface FormSelectionListener {
        void onFormSelected(Form2 form);
    }

    DeviceProfile productConfig;

    private ListView formList;
    private ProgressBar loadingView;
    private TextView noFormsView;
    /**
     * Row i of the adapter is always forms.get(i), which is what lets the click handler index by
     * position.
     */
    private final List<Form2> forms = new ArrayList<>();

    public static FormManagerFragment newInstance() {
        return new FormManagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DragonApplication.getComponent(getActivity()).inject(this);
    }

    @Override
    protected FormCaptureView createPresenter(Bundle savedInstanceState) {
        return new FormListPresenter(this, getBus());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form_manager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFormattedTitle(R.string.select_form);
        formList = requireView().findViewById(R.id.form_list);
        loadingView = requireView().findViewById(R.id.forms_loading);
        noFormsView = requireView().findViewById(R.id.no_forms);
        // The host is cast on each tap, so a host activity that does not implement
        // FormSelectionListener throws ClassCastException here.
        formList.setOnItemClickListener((parent, view, position, id) ->
                ((FormSelectionListener) getActivity()).onFormSelected(forms.get(position)));
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onFormOpened() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFormChanged(Form2 form) {
        ((FormSelectionListener) getActivity()).onFormSelected(form);
    }

    @Override
    public void onFormAccepted() {
        loadingView.setVisibility(View.VISIBLE);
        noFormsView.setVisibility(View.GONE);
    }

    @Override
    public void onFormRejected() {
        loadingView.setVisibility(View.GONE);
        // Clearing forms together with the adapter keeps a tap from reading a position that no
        // longer has a row.
        forms.clear();
        formList.setAdapter(null);
        noFormsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFormItemsChanged(List items) {
        loadingView.setVisibility(View.GONE);
        noFormsView.setVisibility(View.GONE);
        forms.clear();
        // The list is raw; the loop below casts each element to Form2, so a non-Form2 item throws
        // there.
        forms.addAll(items);
        List<String> names = new ArrayList<>();
        // Names are taken in forms order: items [A, B] give rows "A" and "B", and tapping row 1
        // hands B to the host.
        for (Form2 form : forms) {
            names.add(form.getDisplayName());
        }
        formList.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.list_item_simple_text,
                R.id.list_item_simple_text_label, names));
    }

    @Override
    public void onFormCleared() {
        // Unlike onFormRejected, this leaves the spinner and the no-forms message as they are.
        forms.clear();
        formList.setAdapter(null);
    }

    @Override
    public void onFormSaved(Form2 form) {
        onFormChanged(form);
    }

    @Override
    public void onFailedForms(String title, String message) {
        showMessage(title, message);
    }
}

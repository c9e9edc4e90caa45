/*
 * Field row for a subform whose data must be FormFieldData. The value text acts as a toggle that
 * expands or collapses a RecyclerView of the subform's instances. The action button asks the
 * presenter to open the subform. bindActions runs on every refresh. It sets the list's visibility
 * and arrow icon from the presenter's expanded state, then builds a new adapter and
 * drag-to-reorder helper over the instances.
 */
package com.norvatra.dragon.form;

import com.norvatra.dragon.R;
import app.linepoints.FormFieldAdapter;
import app.linepoints.FormFieldReorderCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.List;

import app.presenter.FormView;
import app.ui.binding.ToggleClickListener;

public class AndroidFieldFormUI extends AndroidAbstractFieldGenericUI<FieldBinding> {
    /**
     * Bound to the same R.id.value as the base valueView, so both fields refer to one TextView and
     * the base refresh sets its text and visibility.
     */
    TextView valueButton;

    RecyclerView recyclerView;

    public AndroidFieldFormUI(Context context, FormView formPresenter, String title, FieldBinding binding, String fieldName, List<ProviderField> providerFields, boolean hideIfFlagged, boolean required) {
        super(context, title, binding, fieldName, formPresenter, providerFields, hideIfFlagged, required);
    }

    /**
     * Each call creates a new adapter, layout manager and ItemTouchHelper for the list, so the
     * rows always reflect the instance list read here.
     */
    private void setUpRecyclerView() {
        List<FormFieldInstance> instances = ((FormFieldData) getBinding().getFieldData()).getInstances();
        FormFieldAdapter adapter = new FormFieldAdapter(instances, getFormPresenter(), getFieldName(), valueButton);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        ItemTouchHelper.Callback callback = new FormFieldReorderCallback(adapter, getContext());
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        // Throws ClassCastException if the bound field data is not FormFieldData.
        return ((FormFieldData) binding.getFieldData()).getDisplayValue();
    }

    @Override
    public void inflateLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.field_form, this);
    }

    @Override
    protected OnClickListener createValueClickListener() {
        // The toggle gets the list and value button as well as the presenter and field name.
        return new ToggleClickListener(getFormPresenter(), getFieldName(), recyclerView, valueButton);
    }

    /**
     * Replaces the parent's bindActions and so re-attaches the action listener itself. An expanded
     * subform shows the list with an up arrow; otherwise the list is gone and the arrow points
     * down.
     */
    @Override
    public void bindActions() {
        actionButton.setOnClickListener(createActionClickListener());

        if (getFormPresenter().isSubformExpanded(getFieldName())) {
            recyclerView.setVisibility(View.VISIBLE);
            valueButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_up_grey_24dp,
                    0, 0, 0);
        } else {
            recyclerView.setVisibility(View.GONE);
            valueButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_down_grey_24dp,
                    0, 0, 0);
        }

        // Runs on every bind, including collapsed state, so the list is ready when toggled open.
        setUpRecyclerView();
    }

    @Override
    protected OnClickListener createActionClickListener() {
        return view -> getFormPresenter().openSubform(getFieldName());
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_radio_button_unchecked_grey_24dp;
    }
}

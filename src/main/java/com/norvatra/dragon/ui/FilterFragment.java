/*
 * Shows four checkboxes that edit a CollectionFilter and reports the result to a listener.
 * newInstance stores the current filter and whether a polyline layer exists in the arguments.
 * onCreateView inflates, binds and restores the checkbox states from them. Done builds a new
 * CollectionFilter from the checkboxes and Cancel only notifies. The listener comes from
 * setListener or, at attach, from the host activity or context.
 */
package com.norvatra.dragon.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvatra.dragon.R;

import app.filter.CollectionFilter;

public class FilterFragment extends Fragment {

    /**
     * Callbacks the host receives from the Done and Cancel buttons.
     */
    public interface FilterListener {
        void onFilterApplied(CollectionFilter filter);

        void onFilterCancelled();
    }

    @BindView(R.id.synced_checkbox)
    CheckBox syncedCheckbox;

    @BindView(R.id.modified_checkbox)
    CheckBox modifiedCheckbox;

    @BindView(R.id.missing_required_field_checkbox)
    CheckBox missingRequiredFieldCheckbox;

    @BindView(R.id.show_lines_checkbox)
    CheckBox showLinesCheckbox;

    private Unbinder unbinder;

    private FilterListener listener;

    private static final String ARG_FILTER_DATA = "ARG_FILTER_DATA";
    private static final String ARG_SHOW_LINES_OPTION = "ARG_SHOW_LINES_OPTION";

    /**
     * filter may be null; bindFilterState then starts with every box checked.
     */
    public static FilterFragment newInstance(CollectionFilter filter, boolean hasPolylineLayer) {
        FilterFragment f = new FilterFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_FILTER_DATA, filter);
        args.putBoolean(ARG_SHOW_LINES_OPTION, hasPolylineLayer);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_filter_dialog, container, false);
        // The unbinder is kept so the views can be released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // Prevent touches from leaking through
        rootView.setClickable(true);

        bindFilterState();

        return rootView;
    }

    private void bindFilterState() {
        CollectionFilter filter = null;
        boolean hasPolylineLayer = false;
        // With no arguments the filter stays null and the show-lines box is hidden.
        if (getArguments() != null) {
            filter = (CollectionFilter) getArguments().getSerializable(ARG_FILTER_DATA);
            hasPolylineLayer = getArguments().getBoolean(ARG_SHOW_LINES_OPTION);
        }
        if (filter != null) {
            syncedCheckbox.setChecked(filter.isSynced());
            modifiedCheckbox.setChecked(filter.isModified());
            missingRequiredFieldCheckbox.setChecked(filter.isMissingRequiredField());
            showLinesCheckbox.setChecked(filter.isShowLines());
        } else {
            syncedCheckbox.setChecked(true);
            modifiedCheckbox.setChecked(true);
            missingRequiredFieldCheckbox.setChecked(true);
            showLinesCheckbox.setChecked(true);
        }
        // A hidden show-lines box still adds its checked state to the filter built on Done.
        showLinesCheckbox.setVisibility(hasPolylineLayer ? View.VISIBLE : View.GONE);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    @OnClick
    void onDoneClicked() {
        // With no listener, Done does nothing and builds no filter.
        if (listener != null) {
            CollectionFilter newFilterState = new CollectionFilter(
                    syncedCheckbox.isChecked(),
                    modifiedCheckbox.isChecked(),
                    missingRequiredFieldCheckbox.isChecked(),
                    showLinesCheckbox.isChecked()
            );
            listener.onFilterApplied(newFilterState);
        }
    }

    @OnClick
    void onCancelClicked() {
        if (listener != null) {
            listener.onFilterCancelled();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the next attach looks up the host again.
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener given through setListener before attach is kept instead of the host.
        if (listener != null) {
            return;
        }

        if (getActivity() instanceof FilterListener) {
            listener = (FilterListener) getActivity();
        } else if (context instanceof FilterListener) {
            listener = (FilterListener) context;
        } else {
            // Attaching to a host that implements neither interface fails here.
            throw new RuntimeException(context + " must implement FilterListener");
        }
    }
}

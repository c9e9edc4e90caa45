package com.norvatra.dragon.ui.viewHolder;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Holds the navigation header views, which are bound from the header view passed in.
 */
public class NavHeaderViewHolder {
    @BindView
    protected TextView usernameView;
    @BindView
    protected TextView emailView;
    @BindView
    protected Spinner departmentSpinner;

    public NavHeaderViewHolder(View view) {
        // Fields stay null until this binding runs, so the getters are only meaningful after
        // construction.
        ButterKnife.bind(this, view);
    }

    public Spinner getDepartmentSpinner() {
        return departmentSpinner;
    }

    public TextView getEmailView() {
        return emailView;
    }

    public TextView getUsernameView() {
        return usernameView;
    }

}

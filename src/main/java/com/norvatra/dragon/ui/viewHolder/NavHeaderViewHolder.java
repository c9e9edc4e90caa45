/*
 * Holds the username, email and department-spinner views of a navigation header so callers can
 * reach them through getters instead of looking them up by id.
 */
package com.norvatra.dragon.ui.viewHolder;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;

public class NavHeaderViewHolder {
    @BindView(R.id.textView18)
    protected TextView usernameView;
    @BindView(R.id.textView17)
    protected TextView emailView;
    @BindView(R.id.content_technology)
    protected Spinner departmentSpinner;

    public NavHeaderViewHolder(View view) {
        // Fills the three annotated fields from the given header view, so the getters return null
        // until this constructor has run.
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

/*
 * Binds UpdateAvailableActivity's title and wires its remind-me-later and update buttons to the
 * matching methods. Both clicks go through DebouncedClickListener, and the listeners capture the
 * final target parameter to call it directly. unbind clears the title, detaches both listeners and
 * drops the view references; it may run once, and a second call throws IllegalStateException.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.TextView;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.norvatra.dragon.R;

public class UpdateAvailableActivity_ViewBinding implements Unbinder {

    private UpdateAvailableActivity target;
    /**
     * Kept so unbind can detach its listener.
     */
    private View remindMeLaterView;
    private View updateView;

    public UpdateAvailableActivity_ViewBinding(final UpdateAvailableActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.update_title, "field 'title'", TextView.class);

        // Throws when the layout lacks the button.
        remindMeLaterView = Utils.findRequiredView(source, R.id.remind_me_later_button, "method 'remindMeLater'");
        remindMeLaterView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View p0) {
                target.remindMeLater();
            }
        });

        updateView = Utils.findRequiredView(source, R.id.btn_update, "method 'update'");
        updateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View p0) {
                target.update();
            }
        });
    }

    @Override
    public void unbind() {
        UpdateAvailableActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;

        remindMeLaterView.setOnClickListener(null);
        remindMeLaterView = null;
        updateView.setOnClickListener(null);
        updateView = null;
    }
}

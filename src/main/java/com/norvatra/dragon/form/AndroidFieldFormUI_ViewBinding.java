/*
 * Extends the generic binding with the subform row's toggle text and instance list. It binds
 * parent views first and clears these two before the parent's unbind.
 */
package com.norvatra.dragon.form;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class AndroidFieldFormUI_ViewBinding extends AndroidAbstractFieldGenericUI_ViewBinding {
    private AndroidFieldFormUI target;

    public AndroidFieldFormUI_ViewBinding(AndroidFieldFormUI target, View source) {
        super(target, source);

        this.target = target;

        // Same id as the base valueView, so this field and valueView hold the same view.
        target.valueButton = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueButton'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.field_form_instances, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AndroidFieldFormUI target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the target first makes a repeated unbind throw.
            this.target = null;

            target.valueButton = null;
            target.recyclerView = null;

            super.unbind();
        }
    }
}

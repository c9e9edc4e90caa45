/*
 * Callbacks a field invokes with itself; CompositeForm uses visitFormGroup from accept,
 * visitGroupAt for positions and visitLabeledGroup for labels.
 */
package com.norvatra.dragon.form;

import app.form.field.ImageField2;
import app.form.field.TrueSizeField2;
import app.form.field.TrueSizeOverrideField;

public interface FormFieldVisitor {
    void visitFormGroup(CompositeForm node);

    void visitTypedField(TrueSizeOverrideField node);

    void visitTextField(ImageField2 node);

	void visitNamedField(TrueSizeField2 node);

	void visitLabeledGroup(CompositeForm node, String name);

	void visitGroupAt(CompositeForm node, int position);
}

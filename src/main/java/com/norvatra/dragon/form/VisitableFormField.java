/*
 * A form field that can hand itself to a FormFieldVisitor.
 */
package com.norvatra.dragon.form;

public interface VisitableFormField extends FormField {
    void accept(FormFieldVisitor visitor);
}

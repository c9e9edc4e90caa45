/*
 * Declares a form page that adds named fields through a renderer and filter, relabels and
 * repositions fields through a visitor, and looks up pages, subpages and fields by name.
 */
package com.norvatra.dragon.form;

import java.util.List;

public interface FormPage extends VisitableFormField, FormFieldFilter {
    void setFieldLabel(FormFieldVisitor visitor, String fieldName);

    void setFieldPosition(FormFieldVisitor visitor, int newPosition);

    void addFields(FormRenderer renderer,
                   List<String> fields,
                   FormFieldFilter filter);

    FormPage getPage(String pageName);

    VisitableFormField getSubPage(String pageName);

    CompositeForm getField(String fieldName);
}

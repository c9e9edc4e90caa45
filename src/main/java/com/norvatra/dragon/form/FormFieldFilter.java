/*
 * Decides per page whether a group, header included, is rendered.
 */
package com.norvatra.dragon.form;

public interface FormFieldFilter {
    boolean accepts(FormPage node);
}

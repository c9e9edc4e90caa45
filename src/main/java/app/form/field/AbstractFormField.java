/*
 * Shared base for the form fields. It stores the name, label, category, choices and required flag
 * and answers lookups by name. It also holds the binding that a subclass sets with setForm just
 * before passing it to a FormRenderer.
 */
package app.form.field;

import com.norvatra.dragon.form.FieldBinding;
import com.norvatra.dragon.form.FormField;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;

import java.util.List;
import java.util.Objects;

public abstract class AbstractFormField implements FormField {
    private final String name;
    private final String displayName;
    /**
     * The only mutable field: null until setForm runs, then replaced by each render call.
     */
    private FieldBinding form;
    private final FieldEmptyValueProvider emptyValueProvider;
    private final String category;
    private final boolean required;
    private final List choices;

    protected AbstractFormField(String name, String displayName, FieldEmptyValueProvider emptyValueProvider, String category, List choices, boolean required) {
        this.name = name;
        this.displayName = displayName;
        this.emptyValueProvider = emptyValueProvider;
        this.category = category;
        this.choices = choices;
        this.required = required;
    }

    @Override
    public FormField findField(String targetName) {
        // Matches only this field itself; Objects.equals makes two null names match, and any other
        // name yields null.
        return Objects.equals(name, targetName) ? this : null;
    }

    public boolean isOffice() {
        // Null-safe and case-sensitive, so only the exact category "office" counts.
        return category != null && category.equals("office");
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FieldBinding getBinding() {
        return form;
    }

    @Override
    public BaseFieldData getFieldData() {
        return emptyValueProvider.createTypedEmptyValue();
    }

    public List getChoices() {
        return choices;
    }

    public boolean isRequired() {
        return required;
    }

    public void setForm(FieldBinding form) {
        this.form = form;
    }
}

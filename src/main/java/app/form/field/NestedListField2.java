/*
 * Renders a nested-list field from NestedListFieldData through a FieldBuilder binding. It carries
 * NestedListFieldOptions, which this class stores and returns but does not pass to the renderer.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.NestedListFieldData;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class NestedListField2 extends AbstractFormField {
  private final NestedListFieldOptions options;

  public NestedListField2(
          String name,
          String displayName,
          NestedListFieldOptions options,
          FieldEmptyValueProvider emptyValueProvider,
          String category,
          List choices,
          boolean required) {
    super(name, displayName, emptyValueProvider, category, choices, required);
    this.options = options;
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data) {
    // Data of any other type fails this cast with ClassCastException.
    renderNestedList(renderer, (NestedListFieldData) data);
  }

  public NestedListFieldOptions getOptions() {
    return options;
  }

  public void renderNestedList(FormRenderer renderer, NestedListFieldData nestedListData) {
      // Setting the binding first matters: addNestedList receives it through getBinding on the
      // next line, and each render replaces the previous one.
      setForm(new FieldBuilder(nestedListData));
      renderer.addNestedList(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

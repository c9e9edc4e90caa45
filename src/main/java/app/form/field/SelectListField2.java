/*
 * Renders a select-list field from SelectListFieldData through a FieldBuilder binding. It stores
 * SelectListFieldOptions, which getOptions returns but the renderer call here does not receive.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.SelectListFieldData;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class SelectListField2 extends AbstractFormField {
  private final SelectListFieldOptions options;

  public SelectListField2(
          String name,
          String displayName,
          SelectListFieldOptions options,
          FieldEmptyValueProvider emptyValueProvider,
          String category,
          List choices,
          boolean required) {
    super(name, displayName, emptyValueProvider, category, choices, required);
    this.options = options;
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data) {
    // Fails with ClassCastException when the data is not SelectListFieldData.
    renderSelectList(renderer, (SelectListFieldData) data);
  }

  public SelectListFieldOptions getOptions() {
    return options;
  }

  public void renderSelectList(FormRenderer renderer, SelectListFieldData selectListData) {
      // Each render builds a fresh FieldBuilder and replaces the stored binding before
      // addSelectList reads it back through getBinding, which this class leaves typed as
      // FieldBinding.
      setForm(new FieldBuilder(selectListData));
      renderer.addSelectList(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

/*
 * Renders a text field by wrapping TextFieldData in a new FieldBuilder, storing it as the binding
 * and handing it to FormRenderer.addText with the shared attributes.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.TextFieldData;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class TextField2 extends AbstractFormField {
  public TextField2(
          String name,
          String displayName,
          FieldEmptyValueProvider emptyValueProvider,
          String category,
      List choices,
          boolean required) {
    super(name, displayName, emptyValueProvider, category, choices, required);
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data) {
    // Throws ClassCastException for data of any other type.
    renderText(renderer, (TextFieldData) data);
  }

  public void renderText(FormRenderer renderer, TextFieldData data) {
      // Set before addText, so getBinding yields this builder and not a previous one.
      setForm(new FieldBuilder(data));
      renderer.addText(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

/*
 * Renders a date field by wrapping DateFieldData in a new FieldBuilder, storing it as the field's
 * binding and handing it to FormRenderer.addDate with the shared field attributes.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.DateFieldData;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class DateField2 extends AbstractFormField {
  public DateField2(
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
    // A non-date data object makes this cast fail with ClassCastException.
    renderDate(renderer, (DateFieldData) data);
  }

  public void renderDate(FormRenderer renderer, DateFieldData data) {
      // Stored before the renderer call, so getBinding returns this new builder and not one from
      // an earlier render.
      setForm(new FieldBuilder(data));
      renderer.addDate(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

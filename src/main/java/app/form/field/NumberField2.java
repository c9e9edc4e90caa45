/*
 * Renders a number field by wrapping NumberFieldData in a new FieldDataBinding, keeping it as the
 * binding and passing it to FormRenderer.addNumber with the base class attributes.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.NumberFieldData;

import java.util.List;

import app.ui.binding.FieldDataBinding;

/**
 * Number field, bound through a FieldDataBinding.
 */
public class NumberField2 extends AbstractFormField
{

  public NumberField2(String name, String displayName, FieldEmptyValueProvider emptyValueProvider,
                      String category, List choices, boolean required)
  {
    super(name, displayName, emptyValueProvider, category, choices, required);
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data)
  {
    // Data that is not NumberFieldData makes this cast throw ClassCastException.
    renderNumber(renderer, (NumberFieldData)data);
  }

  @Override
  public FieldDataBinding getBinding() {
    // Null before the first renderNumber call; after that, the binding from the latest render.
    return (FieldDataBinding) super.getBinding();
  }

  public void renderNumber(FormRenderer renderer, NumberFieldData numericData)
  {
    setForm(new FieldDataBinding(numericData));
    renderer.addNumber(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

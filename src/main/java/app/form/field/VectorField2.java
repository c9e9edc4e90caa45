/*
 * Renders a vector field by wrapping VectorFieldData in a new FieldDataBinding, keeping it as the
 * field's binding and passing it to FormRenderer.addVector with the base class attributes.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.VectorFieldData;

import java.util.List;

import app.ui.binding.FieldDataBinding;

/**
 * Vector field, bound through a FieldDataBinding.
 */
public class VectorField2 extends AbstractFormField
{
  public VectorField2(String name, String displayName, FieldEmptyValueProvider emptyValueProvider,
                      String category, List choices, boolean required)
  {
    super(name, displayName, emptyValueProvider, category, choices, required);
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data)
  {
    // Data of another type fails this cast with ClassCastException.
    renderVector(renderer, (VectorFieldData)data);
  }

  @Override
  public FieldDataBinding getBinding() {
    // Null until renderVector first runs; later calls return the most recent binding.
    return (FieldDataBinding) super.getBinding();
  }

  public void renderVector(FormRenderer renderer, VectorFieldData vectorData)
  {
      setForm(new FieldDataBinding(vectorData));
      renderer.addVector(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

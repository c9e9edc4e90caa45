/*
 * Renders a height field: each render wraps the HeightFieldData in a new FieldDataBinding, stores
 * it as the binding and passes it to FormRenderer.addHeight with the name, label, choices and
 * flags from the base class.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.HeightFieldData;

import java.util.List;

import app.ui.binding.FieldDataBinding;

/**
 * Height field, bound through a FieldDataBinding.
 */
public class HeightField2 extends AbstractFormField {
  public HeightField2(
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
    // Any data that is not HeightFieldData fails this cast with ClassCastException.
    renderHeight(renderer, (HeightFieldData) data);
  }

  /**
   * This cast relies on renderHeight having set a FieldDataBinding; before that it returns null.
   */
  @Override
  public FieldDataBinding getBinding() {
    return (FieldDataBinding) super.getBinding();
  }

  public void renderHeight(FormRenderer renderer, HeightFieldData heightData) {
      // Must run before the renderer call, which reads the binding back through the narrowed
      // getBinding.
      setForm(new FieldDataBinding(heightData));
      renderer.addHeight(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

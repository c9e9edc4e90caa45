/*
 * Renders an orientation field. setFieldData casts to OrientationFieldData, and renderOrientation
 * wraps it in a new FieldDataBinding stored with setForm. FormRenderer.addOrientation then
 * receives that binding plus the name, label, choices and flags.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.OrientationFieldData;

import java.util.List;

import app.ui.binding.FieldDataBinding;

/**
 * Orientation field, bound through a FieldDataBinding.
 */
public class OrientationField2 extends AbstractFormField {
  public OrientationField2(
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
    // Any other data type throws ClassCastException at this cast.
    renderOrientation(renderer, (OrientationFieldData) data);
  }

  @Override
  public FieldDataBinding getBinding() {
    return (FieldDataBinding) super.getBinding();
  }

  public void renderOrientation(
      FormRenderer renderer, OrientationFieldData orientationData) {
    // Must precede the renderer call, so getBinding returns this binding and not an older one or
    // null.
    setForm(new FieldDataBinding(orientationData));
    renderer.addOrientation(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

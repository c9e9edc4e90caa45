/*
 * Renders a location field: the incoming data is cast to LocationFieldData, wrapped in a new
 * FieldDataBinding kept as the field's binding, and passed to FormRenderer.addLocation with the
 * shared attributes.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.LocationFieldData;

import java.util.List;

import app.ui.binding.FieldDataBinding;

/**
 * Location field, bound through a FieldDataBinding.
 */
public class LocationField2 extends AbstractFormField {
  public LocationField2(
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
    // ClassCastException results if the data is of another type.
    renderLocation(renderer, (LocationFieldData) data);
  }

  @Override
  public FieldDataBinding getBinding() {
    // Returns null until renderLocation has run, since only that method sets the binding here.
    return (FieldDataBinding) super.getBinding();
  }

  public void renderLocation(FormRenderer renderer, LocationFieldData locationData) {
      setForm(new FieldDataBinding(locationData));
      renderer.addLocation(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

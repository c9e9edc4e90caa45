/*
 * Renders an anchor field: setFieldData takes the incoming data as AnchorFieldData, wraps it in a
 * new FieldDataBinding stored with setForm, and passes that binding to the renderer with the
 * field's name, label, choices, office and required flags.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorFieldData;

import java.util.List;

import app.ui.binding.FieldDataBinding;

/**
 * Anchor field, bound through a FieldDataBinding.
 */
public class AnchorField2 extends AbstractFormField {
  public AnchorField2(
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
    // Data of any other type makes this cast throw ClassCastException.
    renderAnchor(renderer, (AnchorFieldData) data);
  }

  @Override
  public FieldDataBinding getBinding() {
    return (FieldDataBinding) super.getBinding();
  }

  public void renderAnchor(FormRenderer renderer, AnchorFieldData anchorData) {
    // setForm has to come first, because the next line reads the binding back through getBinding.
    setForm(new FieldDataBinding(anchorData));
    renderer.addAnchor(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

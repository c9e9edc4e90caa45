/*
 * A true-size field that keeps the same data type and FieldBuilder binding but dispatches to
 * visitTypedField and renders through FormRenderer.addTrueSizeOverride instead of addTrueSize.
 */
package app.form.field;

import com.norvatra.dragon.form.FormFieldVisitor;
import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class TrueSizeOverrideField extends TrueSizeField2
{
  public TrueSizeOverrideField(String name, String displayName,
                               FieldEmptyValueProvider emptyValueProvider, String category,
                               List choices, boolean required)
  {
    super(name, displayName, emptyValueProvider, category, choices, required);
  }

  @Override
  public void accept(FormFieldVisitor visitor)
  {
    visitor.visitTypedField(this);
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data)
  {
    // Data that is not TrueSizeFieldData throws ClassCastException here, before it reaches the
    // override below.
    renderTrueSize(renderer, (TrueSizeFieldData)data);
  }

  @Override
  public void renderTrueSize(FormRenderer renderer, TrueSizeFieldData trueSizeData)
  {
    // Each render replaces the binding before the renderer reads it through getBinding.
    setForm(new FieldBuilder(trueSizeData));
    renderer.addTrueSizeOverride(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

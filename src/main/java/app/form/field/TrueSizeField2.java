/*
 * Renders a true-size field from TrueSizeFieldData through a FieldBuilder binding and takes part
 * in visitor dispatch by calling visitNamedField on the visitor. renderTrueSize is the hook that
 * TrueSizeOverrideField replaces.
 */
package app.form.field;

import com.norvatra.dragon.form.FormFieldVisitor;
import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.VisitableFormField;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class TrueSizeField2 extends AbstractFormField implements VisitableFormField
{
  public TrueSizeField2(String name, String displayName,
                        FieldEmptyValueProvider emptyValueProvider, String category,
                        List choices, boolean required)
  {
    super(name, displayName, emptyValueProvider, category, choices, required);
  }

  @Override
  public void accept(FormFieldVisitor visitor)
  {
    visitor.visitNamedField(this);
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data)
  {
    // Dispatches virtually, so a subclass's renderTrueSize runs in its place; data of another type
    // throws ClassCastException.
    renderTrueSize(renderer, (TrueSizeFieldData)data);
  }

  public void renderTrueSize(FormRenderer renderer, TrueSizeFieldData trueSizeData)
  {
      // The binding is stored first because addTrueSize reads it back through getBinding.
      setForm(new FieldBuilder(trueSizeData));
      renderer.addTrueSize(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

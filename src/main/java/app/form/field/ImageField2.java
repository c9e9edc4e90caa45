/*
 * Renders an image field through a FieldBuilder binding and is also visitable: accept hands the
 * field to the visitor, and setFieldData casts the data to ImageFieldData and renders it.
 */
package app.form.field;

import com.norvatra.dragon.form.FormFieldVisitor;
import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.VisitableFormField;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.ImageFieldData;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class ImageField2 extends AbstractFormField implements VisitableFormField
{
  public ImageField2(String name, String displayName, FieldEmptyValueProvider emptyValueProvider,
                     String category, List choices, boolean required)
  {
    super(name, displayName, emptyValueProvider, category, choices, required);
  }

  @Override
  public void accept(FormFieldVisitor visitor)
  {
    visitor.visitTextField(this);
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data)
  {
      // Passing data of another type throws ClassCastException here.
      renderImage(renderer, (ImageFieldData) data);
  }

  public void renderImage(FormRenderer renderer, ImageFieldData imageData)
  {
      // Each call builds a fresh FieldBuilder, replacing any earlier binding before addImage reads
      // it through getBinding.
      setForm(new FieldBuilder(imageData));
      renderer.addImage(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

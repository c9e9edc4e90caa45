/*
 * Renders a yes/no field by wrapping YesNoFieldData in a new FieldBuilder, storing it as the
 * binding and passing it to FormRenderer.addYesNo with the shared attributes.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class YesNoField2 extends AbstractFormField
{

  public YesNoField2(String name, String displayName, FieldEmptyValueProvider emptyValueProvider,
                     String category, List choices, boolean required)
  {
    super(name, displayName, emptyValueProvider, category, choices, required);
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data)
  {
    // ClassCastException follows if the data is not YesNoFieldData.
    renderYesNo(renderer, (YesNoFieldData)data);
  }

  public void renderYesNo(FormRenderer renderer, YesNoFieldData yesNoData)
  {
      // Must run before addYesNo, which receives the binding through getBinding.
      setForm(new FieldBuilder(yesNoData));
      renderer.addYesNo(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

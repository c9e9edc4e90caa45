/*
 * Renders a line field from LineFieldData through a FieldDataBinding. It also holds a list of
 * points, which this class stores and returns as given but does not pass to the renderer.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.LineFieldData;

import java.util.List;

import app.ui.binding.FieldDataBinding;

public class LineField2 extends AbstractFormField
{
  private final List points;

  public LineField2(
          String name,
          String displayName,
          FieldEmptyValueProvider emptyValueProvider,
          String category,
      List choices,
          List points,
          boolean required) {
    super(name, displayName, emptyValueProvider, category, choices, required);
    // Kept by reference; getPoints returns the caller's list unchanged.
    this.points = points;
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data) {
    renderLine(renderer, (LineFieldData) data);
  }

  @Override
  public FieldDataBinding getBinding() {
    return (FieldDataBinding) super.getBinding();
  }

  public List getPoints() {
    return points;
  }

  public void renderLine(FormRenderer renderer, LineFieldData lineData) {
    // The binding is set before addLine, so the narrowed getBinding returns this new
    // FieldDataBinding.
    setForm(new FieldDataBinding(lineData));
    renderer.addLine(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

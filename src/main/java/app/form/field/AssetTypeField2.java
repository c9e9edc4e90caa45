/*
 * Renders an asset-type field from AssetTypeFieldData through a FieldBuilder binding. It also
 * carries an AssetTypeFieldOptions value, which this class only stores and returns; the renderer
 * call does not receive it.
 */
package app.form.field;

import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.AssetTypeFieldData;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;

import java.util.List;

import app.ui.binding.FieldBuilder;

public class AssetTypeField2 extends AbstractFormField {
  private final AssetTypeFieldOptions options;

  public AssetTypeField2(
          String name,
          String displayName,
          AssetTypeFieldOptions options,
          FieldEmptyValueProvider emptyValueProvider,
          String category,
          List choices,
          boolean required) {
    super(name, displayName, emptyValueProvider, category, choices, required);
    this.options = options;
  }

  @Override
  public void setFieldData(FormRenderer renderer, BaseFieldData data) {
    // Throws ClassCastException if the data is not AssetTypeFieldData.
    renderAssetType(renderer, (AssetTypeFieldData) data);
  }

  public AssetTypeFieldOptions getOptions() {
    return options;
  }

  public void renderAssetType(FormRenderer renderer, AssetTypeFieldData assetTypeData) {
    // Each render replaces the previous binding; getBinding is not narrowed here, so callers see
    // it as a plain FieldBinding.
    setForm(new FieldBuilder(assetTypeData));
    renderer.addAssetType(getName(), getDisplayName(), getBinding(), getChoices(), isOffice(), isRequired());
  }
}

/*
 * Debounced click handler that asks a CollectionView to show the AssetResult it was created with.
 */
package app.ui.binding;

import android.view.View;

import app.asset.AssetResult;

import app.presenter.CollectionView;

public class ObjectClickHandler extends ClickHandler {

    private AssetResult value;

    public ObjectClickHandler(CollectionView target, AssetResult value) {
        super(target);
        this.value = value;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (CollectionView) target);
    }

    public void apply(View v, CollectionView target) {
        target.showAsset(value);
    }

}

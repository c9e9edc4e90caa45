/*
 * Declares field-screen display calls on top of the lifecycle callbacks: title, custom view, list
 * field with callback, numeric range and value.
 */
package app.presenter;

import android.view.View;

import app.ui.binding.ListFieldCallback;

public interface FieldContract extends LifecycleCallbacks {

    void showTitle(String lens, int upId);

    void showView(View view);

    void showField(String attrs, ListFieldCallback callback);

    void showRange(String attrs, int min, int max);

    void showValue(String lens, int cNo, int numImages, String numStr);
}

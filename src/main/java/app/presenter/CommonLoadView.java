/*
 * View callbacks for creating a job from a form: showing the form, clearing errors, finishing,
 * reporting the saved job, and showing the empty-name, form, duplicate-name and save errors.
 */
package app.presenter;

import app.asset.AssetResult;

import com.norvatra.dragon.form.Form2;

public interface CommonLoadView extends CommonView {
    public void showForm(Form2 form2);

    public void clearErrors();

    public void finishView();

    public void showEmptyNameError();

    public void showFormError();

    public void onJobSaved(AssetResult assetResult);

    public void showDuplicateJobNameError();

    public void showSaveError();
}

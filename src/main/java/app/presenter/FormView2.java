/*
 * Lifecycle-bound contract for a form list screen: loading and empty states, count, error, warning
 * and message ids, item selection, refresh, retry and dialog dismissal.
 */
package app.presenter;

public interface FormView2 extends LifecycleCallbacks {

    void showLoading();

    void hideLoading();

    void showFormCount(int formCount);

    void showFormError(int formError);

    void showFormWarning(int noticeError);

    void showMessage(int messageError);

    void showEmptyState();

    void showFormItem(int position);

    void refreshForms();

    void showRetry();

    void dismissDialog();
}

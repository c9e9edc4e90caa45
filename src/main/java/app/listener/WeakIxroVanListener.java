/*
 * Forwards DepartmentContract.View2 calls to a view held through a weak reference: loading, empty,
 * error, selection, count, clearing, migration progress, retry and finishing. It extends no base
 * class, so this single weak reference is its only state, and the view stays collectable while the
 * wrapper is alive. Each method reads the reference once, forwards the call if the view is still
 * present and otherwise returns without effect.
 */
package app.listener;

import com.norvatra.dragon.events.forms.OnFormDataMigratedProgressEvent;

import java.lang.ref.WeakReference;

import app.presenter.DepartmentContract;

public class WeakIxroVanListener implements DepartmentContract.View2 {

    /**
     * Raw WeakReference; reads cast it to DepartmentContract.View2, which matches the only
     * assignment, made in the constructor.
     */
    private final WeakReference listenerRef;

    public WeakIxroVanListener(DepartmentContract.View2 listener) {
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showLoading() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.hideLoading();
        }
    }

    @Override
    public void showEmpty() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showEmpty();
        }
    }

    @Override
    public void showError() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showError();
        }
    }

    @Override
    public void showSelection() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showSelection();
        }
    }

    @Override
    public void hideSelection() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.hideSelection();
        }
    }

    /**
     * The count is passed through unchanged; the wrapper neither validates nor stores it, so a
     * value such as 0 reaches the view as 0.
     */
    @Override
    public void showCount(int byOrganisation) {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showCount(byOrganisation);
        }
    }

    @Override
    public void clearDepartments() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.clearDepartments();
        }
    }

    /**
     * The progress event object is forwarded as received. If the view is gone, that progress step
     * is dropped and is not saved for any later view.
     */
    @Override
    public void showMigrationProgress(OnFormDataMigratedProgressEvent onProgressEvent) {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showMigrationProgress(onProgressEvent);
        }
    }

    @Override
    public void showRetry() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showRetry();
        }
    }

    @Override
    public void finish2() {
        DepartmentContract.View2 listener = (DepartmentContract.View2) listenerRef.get();
        if (listener != null) {
            listener.finish2();
        }
    }
}

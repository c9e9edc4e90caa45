/*
 * Forwards navigation-drawer, jobs-tab, sync and logout callbacks to a
 * DepartmentSelectionView.DepartmentSelectionListener held only by a weak reference, so the caller
 * does not keep the screen alive. Each method reads syncRef once and calls the target with the
 * same argument only if it is still reachable; otherwise the call is dropped with no error or
 * return value. The CommonView callbacks come from WeakListenerBase, which keeps its own weak
 * reference to the same target, and both are cleared together.
 */
package app.listener;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.DepartmentSelectionView;

/**
 * Not abstract, so it must implement every DepartmentSelectionListener method; adding one to that
 * interface means adding a forwarder of the same shape here.
 */
public class WeakSyncListener extends WeakListenerBase implements DepartmentSelectionView.DepartmentSelectionListener {

    /**
     * Raw WeakReference to the target; only the constructor assigns it, so get() returns either
     * that listener or null, and the casts below always succeed.
     */
    private final WeakReference syncRef;

    /**
     * A null target makes every forwarded call a no-op. The caller must keep its own strong
     * reference to the target, since this wrapper does not.
     */
    public WeakSyncListener(DepartmentSelectionView.DepartmentSelectionListener target) {
        super(target);
        this.syncRef = new WeakReference(target);
    }

    /**
     * Reading get() into a local before the null check matters: a second get() could return null
     * if the collector ran in between, and the local keeps the target reachable while it runs.
     */
    @Override
    public void hideAllJobsTab() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.hideAllJobsTab();
        }
    }

    @Override
    public void showDrawerItems(List list) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showDrawerItems(list);
        }
    }

    /**
     * Show and hide calls for each tab are forwarded separately; no state is kept here to skip
     * duplicates.
     */
    @Override
    public void showAssignedJobsTab() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showAssignedJobsTab();
        }
    }

    /**
     * Completion of a sync is not queued: if the target is collected before this is called, the
     * notification is lost and never replayed.
     */
    @Override
    public void onSyncFinished() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onSyncFinished();
        }

    }

    /**
     * The distance value is passed through without range checks; NaN or negative values reach the
     * target as given.
     */
    @Override
    public void showDistanceDialog(double v) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showDistanceDialog(v);
        }
    }

    @Override
    public void showAllJobsTab() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showAllJobsTab();
        }
    }

    @Override
    public void showClearDataDialog() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showClearDataDialog();
        }
    }

    @Override
    public void showMessageDialog() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showMessageDialog();
        }
    }

    @Override
    public void hideBottomNavigation() {
        // Retrieve the target listener from the weak reference and forward the hideBottomNavigation method call
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.hideBottomNavigation();
        }
    }

    @Override
    public void onDefaultAction() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onDefaultAction();
        }
    }

    @Override
    public void showRefreshing() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showRefreshing();
        }
    }

    /**
     * The long argument is forwarded unchanged; there is no narrowing or lookup here.
     */
    @Override
    public void selectDrawerItem(long l) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.selectDrawerItem(l);
        }
    }

    @Override
    public void refreshCurrentTab() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.refreshCurrentTab();
        }
    }

    /**
     * An error callback like the others is dropped silently when the target is gone; no fallback
     * reporting happens here.
     */
    @Override
    public void onLogoutError() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onLogoutError();
        }
    }

    /**
     * The argument is forwarded as given, including null.
     */
    @Override
    public void setDrawerTitle(String url) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.setDrawerTitle(url);
        }
    }

    /**
     * The int argument is forwarded without bounds checks.
     */
    @Override
    public void setDrawerCheckedItem(int count) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.setDrawerCheckedItem(count);
        }
    }

    @Override
    public void setDrawerSubtitle(String token) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.setDrawerSubtitle(token);
        }

    }

    @Override
    public void showErrorSnackbar(String errorMessage) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showErrorSnackbar(errorMessage);
        }
    }

    @Override
    public void hideAssignedJobsTab() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.hideAssignedJobsTab();
        }
    }

    /**
     * Open and close calls are independent; the wrapper keeps no drawer state, so the target sees
     * them in the order they were made.
     */
    @Override
    public void closeDrawer() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.closeDrawer();
        }
    }

    @Override
    public void openDrawer() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.openDrawer();
        }
    }

    @Override
    public void showBottomNavigation() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showBottomNavigation();
        }
    }

    /**
     * Whether logout happens depends entirely on the target: with a collected target this call
     * does nothing.
     */
    @Override
    public void logoutAndRedirect() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.logoutAndRedirect();
        }
    }

    @Override
    public void showRetrySnackbar() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.showRetrySnackbar();
        }
    }

    /**
     * Forwarded like every other callback; the wrapper gives it no special meaning.
     */
    @Override
    public void onNoop() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onNoop();
        }
    }

}

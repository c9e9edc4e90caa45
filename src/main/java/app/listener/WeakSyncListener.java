package app.listener;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.DepartmentSelectionView;

/**
 * Weak forwarder for DepartmentSelectionListener callbacks, with the same null-skip rule on every
 * method.
 */
public class WeakSyncListener extends WeakListenerBase implements DepartmentSelectionView.DepartmentSelectionListener {

    private final WeakReference syncRef;

    public WeakSyncListener(DepartmentSelectionView.DepartmentSelectionListener target) {
        super(target);
        // This second reference to the same target gives the department selection methods their
        // type.
        this.syncRef = new WeakReference(target);
    }

    @Override
    public void onSyncStart() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onSyncStart();
        }
    }

    @Override
    public void onItemsSynced(List list) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            // The synced list is passed through as given, without copying.
            listener.onItemsSynced(list);
        }
    }

    @Override
    public void onSyncEnd() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onSyncEnd();
        }
    }

    @Override
    public void onConflict() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onConflict();
        }

    }

    @Override
    public void onProgressChanged(double v) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            // The progress value is forwarded unchanged, with no range check here.
            listener.onProgressChanged(v);
        }
    }

    @Override
    public void onLogin() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onLogin();
        }
    }

    @Override
    public void onLogout() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onLogout();
        }
    }

    @Override
    public void onRetry() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onRetry();
        }
    }

    @Override
    public void onOpen() {
        // Retrieve the target listener from the weak reference and forward the onOpen method call
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onOpen();
        }
    }

    @Override
    public void onSkipped() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onSkipped();
        }
    }

    @Override
    public void onStarted() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void onTimestamp(long l) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            // The timestamp is passed through as a raw long.
            listener.onTimestamp(l);
        }
    }

    @Override
    public void onComplete() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onUploadDone() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onUploadDone();
        }
    }

    @Override
    public void onUrlChanged(String url) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onUrlChanged(url);
        }
    }

    @Override
    public void onCountChanged(int count) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onCountChanged(count);
        }
    }

    @Override
    public void onTokenChanged(String token) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            // The token string is forwarded as is; this class stores no copy.
            listener.onTokenChanged(token);
        }

    }

    @Override
    public void onErrorMessage(String errorMessage) {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            // An error message is dropped if the target was collected, and nothing logs it.
            listener.onErrorMessage(errorMessage);
        }
    }

    @Override
    public void onSuspended() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onSuspended();
        }
    }

    @Override
    public void onRestored() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onRestored();
        }
    }

    @Override
    public void onReset() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onSaveRequested() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onSaveRequested();
        }
    }

    @Override
    public void onDetached() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onDetached();
        }
    }

    @Override
    public void onAttached() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    public void onRejected() {
        DepartmentSelectionView.DepartmentSelectionListener listener = (DepartmentSelectionView.DepartmentSelectionListener) this.syncRef.get();
        if (listener != null) {
            // A rejection is ignored once the target is collected, like every other callback here.
            listener.onRejected();
        }
    }

}

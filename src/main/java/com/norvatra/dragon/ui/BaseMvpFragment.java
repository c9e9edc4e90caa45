package com.norvatra.dragon.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dragon.helpers.MessageDisplayer;
import app.presenter.CommonView;
import app.presenter.LifecycleCallbacks;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvatra.dragon.R;
import com.norvatra.dragon.exceptions.LowMemoryException;

/**
 * Base class for processing shared functions.
 */
public abstract class BaseMvpFragment<T extends LifecycleCallbacks> extends BaseFragment implements CommonView {

    private View rootView;
    private Unbinder unbinder;
    private LifecycleCallbacks presenter;

    //Calls the presenter
    @Override
    public void B4(Bundle savedInstanceState) {
        super.B4(savedInstanceState);
        // Uses the presenter created in B5, so this must run after the view is created, or the
        // presenter is null.
        getPresenter().onInitState(savedInstanceState);
    }

    @Override
    public View B5(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutId(), container, false);
        // The presenter is created before the binding, so setupView and onRestoreState can use
        // both.
        presenter = createPresenter(savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);

        // Restore receives null on a first creation.
        presenter.onRestoreState(savedInstanceState);

        setupView();

        return rootView;
    }

    @Override
    public void E6() {
        super.E6();
        // Resume, start, stop and pause are forwarded only after the superclass step has run, with
        // stop and pause following the same order.
        getPresenter().onResume();
    }

    @Override
    public void F6(Bundle savedInstanceState) {
        super.F6(savedInstanceState);
        getPresenter().onInitState(savedInstanceState);
    }

    @Override
    public void G6() {
        super.G6();
        getPresenter().onStart();
    }

    protected LifecycleCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void H6() {
        super.H6();
        getPresenter().onStop();
    }


    public abstract void onViewReady();

    public void setupView(){}

    protected abstract LifecycleCallbacks createPresenter(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected void setFormattedTitle(int title, Object... args) {
        // No host activity means the fragment is detached; the title is skipped rather than
        // throwing.
        if (N0() == null) {
            return; //Just don't set the title
        }
        N0().setTitle(getString(title, args));
    }

    @Override
    public void K5() {
        super.K5();
        // Guarded so that a repeated call does not unbind twice; the binding itself throws on a
        // second unbind.
        if (unbinder != null) {
            unbinder.a();
            unbinder = null;
        }
        rootView = null;
    }

    public Snackbar createSnackbar(int message) {
        // Needs a view with id container in the host activity, or no snackbar can be shown.
        Snackbar snackbar = Snackbar.make(N0().findViewById(R.id.container), u3(message), Snackbar.LENGTH_LONG);
        snackbar.Y();
        return snackbar;
    }

    public Snackbar createPluralSnackbar(int messageType, int itemCount) {
        // The quantity string is chosen by itemCount, such as singular for 1.
        CharSequence message = a3().getQuantityText(messageType, itemCount);
        Snackbar snackbar = Snackbar.make(N0().findViewById(R.id.container), message, Snackbar.LENGTH_LONG);
        snackbar.Y();
        return snackbar;
    }

        @Override
    public void showDialog(String title, String message, String positiveButtonText, String tag, String simpleTag) {
        MessageDisplayer.getInstance().showDialog(N0(), title, message, positiveButtonText, tag, simpleTag);
    }

    @Override
    public void showSimpleSnackbar() {
        MessageDisplayer.getInstance().showSimpleSnackbar(N0().findViewById(R.id.container), f1());
    }

    @Override
    public void showMessage(String localizedTitle, String localizedMessage) {
        MessageDisplayer.getInstance().showMessage(N0(), localizedTitle, localizedMessage);
    }

    @Override
    public void launchDisabledDeviceScreen() {
        MessageDisplayer.getInstance().launchDisabledDeviceScreen(f1());
    }

    @Override
    public void showLoginSnackbar() {
        MessageDisplayer.getInstance().showLoginSnackbar(N0(), N0().findViewById(R.id.container));
    }

    @Override
    public void d5(Bundle savedInstanceState) {
        super.d5(savedInstanceState);
    }

    @Override
    public void showMessageWithCode(String title, String localizedMessage, String code) {
        MessageDisplayer.getInstance().showMessageWithCode(N0(), title, localizedMessage, code);
    }

    @Override
    public void onLowMemory() {
        // Reported to Crashlytics as a non-fatal exception before the normal handling.
        LowMemoryException exception = new LowMemoryException("Device is running low on memory");
        FirebaseCrashlytics.a().recordException(exception);
        super.onLowMemory();
    }

    @Override
    public void u6() {
        super.u6();
        getPresenter().onPause();
    }

    @Override
    public void showNetworkError() {
        MessageDisplayer.getInstance().showMessage(N0(), "Network Error", u3( R.string.wrong_connection));
    }

}

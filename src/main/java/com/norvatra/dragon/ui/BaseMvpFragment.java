/*
 * Adds a typed presenter, layout inflation and ButterKnife binding to BaseFragment. onCreateView
 * inflates getLayoutId, creates the presenter, binds views, restores presenter state and calls
 * setupView, in that order; onActivityCreated then gives the presenter onInitState. Start, resume,
 * pause, stop and save are forwarded to the presenter, and onDestroyView unbinds views. Messages
 * and dialogs go through the MessageDisplayer singleton or snackbars anchored to the activity's
 * container view.
 */
package com.norvatra.dragon.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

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

    /**
     * Held only between onCreateView and onDestroyView.
     */
    private View rootView;
    /**
     * Non-null only while views are bound.
     */
    private Unbinder unbinder;
    /**
     * Created in onCreateView rather than onCreate, so it is null until the view is first built
     * and is replaced each time the view is rebuilt.
     */
    private T presenter;

    //Calls the presenter
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter already exists.
        getPresenter().onInitState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutId(), container, false);
        // The presenter is created before binding and restored after it, so bound views exist when
        // it restores state.
        presenter = createPresenter(savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);

        presenter.onRestoreState(savedInstanceState);

        // setupView runs last, once views and presenter are ready.
        setupView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Checked because state can be saved before any view, and so any presenter, was created.
        if (getPresenter() != null) {
            getPresenter().onSaveState(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView having run, which the fragment lifecycle does before onStart.
        getPresenter().onStart();
    }

    protected T getPresenter() {
        return presenter;
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onStop();
    }


    public abstract void onViewReady();

    public void setupView(){}

    protected abstract T createPresenter(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected void setFormattedTitle(int title, Object... args) {
        // A detached fragment has no activity, so the title is left unchanged.
        if (getActivity() == null) {
            return; //Just don't set the title
        }
        getActivity().setTitle(getString(title, args));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard makes a second call harmless; the presenter field is left as is.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        rootView = null;
    }

    /**
     * Removes the dialog shown under this tag in the child fragment manager, if there is one.
     */
    protected void dismissDialog(String dialogTag) {
        // Uses the child fragment manager, unlike BaseActivity.dismissDialog, so it only finds
        // dialogs this fragment added as children.
        Fragment dialog = getChildFragmentManager().findFragmentByTag(dialogTag);
        if (dialog != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(dialog)
                    .commit();
        }
    }

    public Snackbar createSnackbar(int message) {
        // Anchored to the activity's R.id.container view, which Snackbar.make needs to find in the
        // hosting layout.
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.container), getString(message), Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    public Snackbar createPluralSnackbar(int messageType, int itemCount) {
        // getQuantityText picks the plural form that matches itemCount.
        CharSequence message = getResources().getQuantityText(messageType, itemCount);
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.container), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

        @Override
    public void showDialog(String title, String message, String positiveButtonText, String tag, String simpleTag) {
        MessageDisplayer.getInstance().showDialog(getActivity(), title, message, positiveButtonText, tag, simpleTag);
    }

    @Override
    public void showSimpleSnackbar() {
        MessageDisplayer.getInstance().showSimpleSnackbar(getActivity().findViewById(R.id.container), getContext());
    }

    @Override
    public void showMessage(String localizedTitle, String localizedMessage) {
        MessageDisplayer.getInstance().showMessage(getActivity(), localizedTitle, localizedMessage);
    }

    @Override
    public void launchDisabledDeviceScreen() {
        MessageDisplayer.getInstance().launchDisabledDeviceScreen(getContext());
    }

    @Override
    public void showLoginSnackbar() {
        MessageDisplayer.getInstance().showLoginSnackbar(getActivity(), getActivity().findViewById(R.id.container));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showMessageWithCode(String title, String localizedMessage, String code) {
        MessageDisplayer.getInstance().showMessageWithCode(getActivity(), title, localizedMessage, code);
    }

    @Override
    public void onLowMemory() {
        LowMemoryException exception = new LowMemoryException("Device is running low on memory");
        FirebaseCrashlytics.getInstance().recordException(exception);
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    public void showNetworkError() {
        // The title is a fixed English string while the message comes from resources.
        MessageDisplayer.getInstance().showMessage(getActivity(), "Network Error", getString( R.string.wrong_connection));
    }

}

/*
 * Scroll listener that copies the scroll view's vertical offset into the form view on each scroll
 * change.
 */
package app.ui.binding;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

import app.presenter.FormView;

/**
 * Implementation of scroll event listener that will notify the activity about
 * a scroll position.
 */
public class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener{

    /**
     * Both references are weak, so the observer does not keep the form or the scroll view alive.
     */
    private final WeakReference activityRef;
    private final WeakReference scrollViewRef;

    public ScrollChangeListener(FormView activity, ScrollView scrollView) {
        scrollViewRef = new WeakReference(scrollView);
        activityRef = new WeakReference(activity);
    }

    @Override
    public void onScrollChanged() {
        FormView activity = (FormView) activityRef.get();
        ScrollView scrollView = (ScrollView) scrollViewRef.get();
        // Does nothing once either object has been collected.
        if (activity != null && scrollView != null) {
            activity.setScrollY(scrollView.getScrollY());
        }
    }

}

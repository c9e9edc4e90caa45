/*
 * Weakly forwards the two LineEditorView calls declared here, the empty state and a type name, and
 * also passes the view to the WeakListenerBase constructor. A call made after the view has been
 * collected is skipped.
 */
package app.listener;

import java.lang.ref.WeakReference;

import app.presenter.LineEditorView;

public class WeakLifecycleListener extends WeakListenerBase implements LineEditorView {

    private final WeakReference listenerRef;

    public WeakLifecycleListener(LineEditorView listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showEmptyState() {
        LineEditorView listener =(LineEditorView) listenerRef.get();
        if (listener != null) {
            listener.showEmptyState();
        }
    }

    @Override
    public void showTypeName(String name) {
        LineEditorView listener =(LineEditorView) listenerRef.get();
        if (listener != null) {
            listener.showTypeName(name);
        }
    }
}

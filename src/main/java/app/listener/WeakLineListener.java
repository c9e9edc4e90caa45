/*
 * Stands in as a LineSettingsView while holding the real view only through a weak reference, so
 * whatever keeps this listener does not keep the view alive. Each method reads the reference once
 * and, if the view is still there, passes the same arguments straight on. Once the reference is
 * cleared, the call is dropped without error, and nothing is queued or replayed. No state other
 * than the reference is kept, so calls may arrive in any order.
 */
package app.listener;

import app.ui.misc.CaptureMode;

import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.LineSettingsView;

public class WeakLineListener extends WeakListenerBase implements LineSettingsView {
    /**
     * Typed to LineSettingsView so every forwarding method can call the view directly; the
     * constructor also hands the same target to WeakListenerBase.
     */
    private final WeakReference<LineSettingsView> target;

    public WeakLineListener(LineSettingsView target) {
        super(target);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void showVertexDialog(int i) {
        // Reading get() into a local once means the null check and the call use the same object,
        // even if the collector clears the reference between them.
        LineSettingsView target = this.target.get();
        if (target != null) target.showVertexDialog(i);
    }

    @Override
    public void finishWithName(String s, List list) {
        LineSettingsView target = this.target.get();
        // The list is forwarded as the same reference, not copied, so the view sees any later
        // changes the caller makes to it.
        if (target != null) target.finishWithName(s, list);
    }

    @Override
    public void showDiscardDialog(int i) {
        LineSettingsView target = this.target.get();
        if (target != null) target.showDiscardDialog(i);
    }

    @Override
    public void cancelReview() {
        LineSettingsView target = this.target.get();
        if (target != null) target.cancelReview();
    }

    @Override
    public void finishForRecapture() {
        LineSettingsView target = this.target.get();
        if (target != null) target.finishForRecapture();
    }

    @Override
    public void updateMapLine(List list, LineTypeOption lineTypeOption) {
        LineSettingsView target = this.target.get();
        if (target != null) target.updateMapLine(list, lineTypeOption);
    }

    @Override
    public void showVertices(List list, boolean b) {
        LineSettingsView target = this.target.get();
        if (target != null) target.showVertices(list, b);
    }

    @Override
    public void finishWithDelete() {
        LineSettingsView target = this.target.get();
        if (target != null) target.finishWithDelete();
    }

    @Override
    public void setSaveEnabled(boolean b) {
        LineSettingsView target = this.target.get();
        if (target != null) target.setSaveEnabled(b);
    }

    @Override
    public void showLineType(LineTypeOption lineTypeOption) {
        LineSettingsView target = this.target.get();
        if (target != null) target.showLineType(lineTypeOption);
    }

    @Override
    public void refreshVertex(int i) {
        LineSettingsView target = this.target.get();
        if (target != null) target.refreshVertex(i);
    }

    @Override
    public void showExitConfirm() {
        LineSettingsView target = this.target.get();
        if (target != null) target.showExitConfirm();
    }

    @Override
    public void showLineTypePicker(List list, int i) {
        LineSettingsView target = this.target.get();
        if (target != null) target.showLineTypePicker(list, i);
    }

    @Override
    public void finishWithVertices(List list) {
        LineSettingsView target = this.target.get();
        if (target != null) target.finishWithVertices(list);
    }

    @Override
    public void showSummary(int i, double v, CaptureMode captureMode, ContinuousSettings continuousSettings) {
        LineSettingsView target = this.target.get();
        // All four arguments go through unchanged and in the order the view declares them.
        if (target != null)
            target.showSummary(i, v, captureMode, continuousSettings);

    }
}

package app.listener;

import app.ui.misc.CaptureMode;

import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.LineSettingsView;

/**
 * Weak forwarding proxy for LineSettingsView. Callbacks reach the view only while it is still
 * strongly reachable elsewhere. After that they are dropped without error.
 */
public class WeakLineListener extends WeakListenerBase implements LineSettingsView {
    /**
     * Typed copy of the reference, held alongside the one passed to super, so calls need no cast.
     */
    private final WeakReference<LineSettingsView> target;

    public WeakLineListener(LineSettingsView target) {
        super(target);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void onIndexChanged(int i) {
        // One get() per call, held in a local, so the null check and the call use the same object.
        LineSettingsView target = this.target.get();
        if (target != null) target.onIndexChanged(i);
    }

    @Override
    public void onNamedListReady(String s, List list) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onNamedListReady(s, list);
    }

    @Override
    public void onCountChanged(int i) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onCountChanged(i);
    }

    @Override
    public void onPause() {
        LineSettingsView target = this.target.get();
        if (target != null) target.onPause();
    }

    @Override
    public void onResume() {
        LineSettingsView target = this.target.get();
        if (target != null) target.onResume();
    }

    /**
     * The list and line type are forwarded as the same references, not copies. Changes the view
     * makes to the list are seen by the caller.
     */
    @Override
    public void onLinesApplied(List list, LineTypeOption lineTypeOption) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onLinesApplied(list, lineTypeOption);
    }

    @Override
    public void onListFiltered(List list, boolean b) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onListFiltered(list, b);
    }

    @Override
    public void onDismiss() {
        LineSettingsView target = this.target.get();
        if (target != null) target.onDismiss();
    }

    @Override
    public void onToggled(boolean b) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onToggled(b);
    }

    @Override
    public void onLineTypeChanged(LineTypeOption lineTypeOption) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onLineTypeChanged(lineTypeOption);
    }

    @Override
    public void onSpeedChanged(int i) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onSpeedChanged(i);
    }

    @Override
    public void onRetry() {
        LineSettingsView target = this.target.get();
        if (target != null) target.onRetry();
    }

    @Override
    public void onItemsUpdated(List list, int i) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onItemsUpdated(list, i);
    }

    @Override
    public void onListSubmitted(List list) {
        LineSettingsView target = this.target.get();
        if (target != null) target.onListSubmitted(list);
    }

    /**
     * All four arguments are forwarded together, or none are if the view is gone. A partial update
     * is never delivered.
     */
    @Override
    public void onContinuousUpdate(int i, double v, CaptureMode captureMode, ContinuousSettings continuousSettings) {
        LineSettingsView target = this.target.get();
        if (target != null)
            target.onContinuousUpdate(i, v, captureMode, continuousSettings);

    }
}

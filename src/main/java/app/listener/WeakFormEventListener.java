/*
 * Wraps a FormView.FormViewListener so form code can call it without keeping it alive: each
 * callback reads the target from a weak reference and forwards the same arguments only if the
 * target has not been garbage-collected, otherwise the call is silently dropped. The target is
 * held twice, once by WeakListenerBase, which forwards the CommonView callbacks, and once in
 * formRef for the form callbacks; both weak references point to the same object and are cleared
 * together when it becomes weakly reachable. No method returns a value, so a dropped call leaves
 * nothing to check, and exceptions thrown by the target reach the caller unchanged.
 */
package app.listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import android.view.View;

import app.presenter.FormView;
import app.ui.binding.ValueEditor;
import app.ui.misc.CaptureMode;
import com.norvatra.dragon.form.FormPage;
import com.norvatra.dragon.form.PathNode;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;
import app.annotation.Annotation;
import app.result.SaveResult;
import capture.CaptureModeListener;

/**
 * Every override has one shape: a single get() into a local, a null check, then a call with the
 * same arguments in the same order. Because the class is not abstract, a method added to
 * FormViewListener needs a matching forwarder here before this compiles.
 */
public class WeakFormEventListener extends WeakListenerBase implements FormView.FormViewListener {

    /**
     * Raw WeakReference, so get() returns Object and each method casts it; only the constructor
     * assigns it, from a FormViewListener, so the cast cannot fail and the result is that listener
     * or null.
     */
    private final WeakReference formRef; // Hold the target listener in a weak reference

    /**
     * Nothing here keeps the target alive: the caller must hold its own strong reference or events
     * stop once the collector runs. A null target gives references whose get() is always null, so
     * every call on the wrapper does nothing.
     */
    public WeakFormEventListener(FormView.FormViewListener target) {
        // The base constructor only stores its own weak reference and calls no methods on this
        // object, so assigning formRef afterwards is fine.
        super(target); // Initialize the WeakListenerBase with the provided form view listener
        this.formRef = new WeakReference(target); // Create a weak reference to the FormViewListener
    }

    /**
     * get() is read once into a local rather than called again after the check, because the
     * collector may clear the reference in between; the local also keeps the target reachable
     * until the forwarded call returns. Every method below relies on this.
     */
    @Override
    public void onFieldChanged(int i, String s, String s2, Annotation annotation) {
        // Retrieve the target listener from the weak reference and forward the call
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onFieldChanged(i, s, s2, annotation);
        }
    }

    /**
     * Arguments, including nulls, pass through untouched; no validation happens here, so the
     * target sees exactly what the caller sent.
     */
    @Override
    public void onFieldCleared(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onFieldCleared(i, s, s2, annotation);
        }
    }

    @Override
    public void onFieldFocus(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onFieldFocus(i, s, s2, annotation);
        }
    }

    @Override
    public void onFieldBlur(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onFieldBlur(i, s, s2, annotation);
        }
    }

    /**
     * The raw List is forwarded as the same object, not a copy, and the boolean passes through
     * unchanged.
     */
    @Override
    public void onListUpdated(int i, String s, String s2, List list, boolean flag) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onListUpdated(i, s, s2, list, flag);
        }
    }

    @Override
    public void onTitle(String s) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onTitle(s);
        }
    }

    /**
     * The ValueEditor is not stored; once the call returns, this wrapper holds no reference to it
     * or to the strings.
     */
    @Override
    public void onPhotoAdded(ValueEditor valueEditor, String s, String s2) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onPhotoAdded(valueEditor, s, s2);
        }
    }

    /**
     * Only the form listener is held weakly; the CaptureModeListener argument is an ordinary
     * parameter, and when the target is gone it is simply not passed anywhere.
     */
    @Override
    public void onValidated(int i, String s, String s2, Annotation annotation, CaptureModeListener captureModeListener) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onValidated(i, s, s2, annotation, captureModeListener);
        }
    }

    @Override
    public void onLabelChanged(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onLabelChanged(i, s, s2, annotation);
        }
    }

    @Override
    public void onPhotoRemoved(ValueEditor valueEditor, String s, String s2) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onPhotoRemoved(valueEditor, s, s2);
        }
    }

    /**
     * FormPage and list go to the target as given; nothing is filtered.
     */
    @Override
    public void onOptionsChanged(FormPage formPage, List list) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onOptionsChanged(formPage, list);
        }
    }

    /**
     * Unlike the field callbacks this one has no int argument; the location result and annotation
     * are forwarded as received.
     */
    @Override
    public void onLocationSelected(GSONLocationResult result, String s, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onLocationSelected(result, s, annotation);
        }
    }

    @Override
    public void onValueSet(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onValueSet(i, s, s2, annotation);
        }
    }

    /**
     * All six arguments keep their positions; a change to the order in the interface must be
     * mirrored in this call.
     */
    @Override
    public void onRowInserted(int i, String s, String s2, String s3, boolean flag, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onRowInserted(i, s, s2, s3, flag, annotation);
        }
    }

    @Override
    public void onRowUpdated(int i, String s, String s2, String s3, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onRowUpdated(i, s, s2, s3, annotation);
        }

    }

    /**
     * Lifecycle calls get no special handling: if the target has been collected, this one is lost
     * and never delivered later.
     */
    @Override
    public void onCreate() {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onCreate();
        }
    }

    @Override
    public void onAttachmentAdded(ValueEditor valueEditor, String s, String s2) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onAttachmentAdded(valueEditor, s, s2);
        }
    }

    @Override
    public void onRowRemoved(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onRowRemoved(i, s, s2, annotation);
        }
    }

    /**
     * The exception is handed to the target as a value, not thrown; with a collected target the
     * failure is reported nowhere by this wrapper.
     */
    @Override
    public void onLoadFailed(Exception exception) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onLoadFailed(exception);
        }
    }

    @Override
    public void onAssetTypeChosen(AssetTypeFieldOptions assetTypeFieldOptions, int i, String s, ArrayList arrayList, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onAssetTypeChosen(assetTypeFieldOptions, i, s, arrayList, annotation);
        }
    }

    @Override
    public void onSelectListChosen(SelectListFieldOptions selectListFieldOptions, int i, String s, ArrayList arrayList, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onSelectListChosen(selectListFieldOptions, i, s, arrayList, annotation);
        }
    }

    @Override
    public void onDateChanged(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onDateChanged(i, s, s2, annotation);
        }
    }

    @Override
    public void onIndexChanged(String s, int i) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onIndexChanged(s, i);
        }
    }

    @Override
    public void onEntriesChanged(List list, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onEntriesChanged(list, s, s2, annotation);
        }
    }

    /**
     * As with load failures, the exception is passed as an argument and never rethrown here.
     */
    @Override
    public void onSaveFailed(Exception exception) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onSaveFailed(exception);
        }
    }

    /**
     * The save result reaches the target only while it is alive; nothing is buffered for a target
     * that is gone.
     */
    @Override
    public void onSaved(SaveResult saveResult) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onSaved(saveResult);
        }
    }

    /**
     * Nine arguments forwarded in order; the double and both lists pass through unchanged, with no
     * range check on the number.
     */
    @Override
    public void onContinuousSettingsChanged(int i, String s, CaptureMode captureMode, double v, ContinuousSettings continuousSettings, ArrayList arrayList, ArrayList arrayList1, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onContinuousSettingsChanged(i, s, captureMode, v, continuousSettings, arrayList, arrayList1, s2, annotation);
        }
    }

    @Override
    public void onSubformAdded(List list, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onSubformAdded(list, s, s2, annotation);
        }
    }

    @Override
    public void onAnchorChanged(List list, AnchorVectorValue anchorVectorValue, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onAnchorChanged(list, anchorVectorValue, s, s2, annotation);
        }
    }

    @Override
    public void onSubformRemoved(List list, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onSubformRemoved(list, s, s2, annotation);
        }
    }

    @Override
    public void onRefresh() {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void onAttachmentRemoved(ValueEditor valueEditor, String s, String s2) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onAttachmentRemoved(valueEditor, s, s2);
        }
    }

    /**
     * The View is used only for the duration of the call; the wrapper keeps none of its arguments.
     */
    @Override
    public void showFirstTimeSubformDuplication(View view) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.showFirstTimeSubformDuplication(view);
        }

    }

    /**
     * Six positional strings forwarded as-is; swapping two in this call would still compile and
     * send values to the wrong parameters.
     */
    @Override
    public void onFormSubmitted(String s, String s2, String s3, String s4, String s5, String s6) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onFormSubmitted(s, s2, s3, s4, s5, s6);
        }
    }

    @Override
    public void onFieldReset(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onFieldReset(i, s, s2, annotation);
        }
    }

    @Override
    public void onNestedListChosen(NestedListFieldOptions nestedListFieldOptions, int i, String s, PathNode pathNode, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onNestedListChosen(nestedListFieldOptions, i, s, pathNode, annotation);
        }
    }

    /**
     * Dropped like any other callback when the target is gone.
     */
    @Override
    public void onDismiss() {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onDismiss();
        }

    }

    @Override
    public void onFieldError(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onFieldError(i, s, s2, annotation);
        }

    }

    /**
     * The ArrayList and CaptureMode are forwarded as the same objects.
     */
    @Override
    public void onMultiValueChanged(int i, String s, CaptureMode captureMode, ArrayList arrayList, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onMultiValueChanged(i, s, captureMode, arrayList, annotation);
        }
    }

    @Override
    public void onImageCaptureRequested(int i, String s, String s2, Annotation annotation) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onImageCaptureRequested(i, s, s2, annotation);
        }
    }

    /**
     * The string is forwarded as given, null included; no lookup or retry happens here.
     */
    @Override
    public void onInstanceNotFound(String s) {
        FormView.FormViewListener listener = (FormView.FormViewListener) this.formRef.get();
        if (listener != null) {
            listener.onInstanceNotFound(s);
        }
    }
}

/*
 * Reviews a captured line before it is finished: it shows the points, their count and length, lets
 * the user pick a line type, and lets the user open and delete single vertices. It ends by handing
 * the view a name with points, bare points, or a delete request. The selected title is resolved
 * against the selectable line types, and edits are tracked through hasUnsavedChanges and
 * comparisons with the starting title. onResume renders the screen only once, and each later
 * change updates just the affected parts.
 */
package app.presenter;

import com.norvatra.dragon.network.fieldData.LineValue;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import app.listener.WeakLineListener;
import app.ui.misc.CaptureMode;

public class LineTypePresenter extends BasePresenter implements FormView2 {
  private final LineSettingsView typeView;
  private final List points;
  /**
   * Copy taken at construction; vertex deletes do not touch it, so cancelling a non-editable
   * review hands back the points as they came in.
   */
  private final List originalPoints;
  private final CaptureMode captureMode;
  private final ContinuousSettings continuousSettings;
  private final boolean isEditable;
  private final List lineTypes;
  private final String initialTitle;
  private final String originalTitle;
  private String selectedTitle;
  private boolean initialized;
  private boolean pendingEdit;
  private boolean hasUnsavedChanges;

  public LineTypePresenter(final LineSettingsView view, final EventBus eventBus, final ArrayList list, final ArrayList list2, final CaptureMode captureMode, final ContinuousSettings continuousSettings, final boolean isEditable, final String initialTitle) {
    super(eventBus);
    this.typeView = new WeakLineListener(view);
    // A null list becomes an empty one; a non-null list is used directly, so deletes also change
    // the caller's list.
    ArrayList pts = list;
    if (list == null) {
      pts = new ArrayList();
    }
    this.points = pts;
    this.originalPoints = new ArrayList(pts);
    this.captureMode = captureMode;
    this.continuousSettings = continuousSettings;
    this.isEditable = isEditable;
    this.lineTypes = LineTypeOption.selectable(list2);
    this.initialTitle = initialTitle;
    // Needs lineTypes set first; originalTitle keeps the resolved value for hasChanges.
    final String resolveTitle = this.resolveTitle(initialTitle);
    this.selectedTitle = resolveTitle;
    this.originalTitle = resolveTitle;
  }

  /**
   * Clamps a negative index to 0, so the picker always gets a selection.
   */
  private int findSelectedIndex() {
    return Math.max(0, LineTypeOption.indexOfTitle(this.lineTypes, this.selectedTitle));
  }

  private void commitLine() {
    if (this.isEditable) {
      this.typeView.finishWithName(this.selectedTitle, this.points);
    }
    else {
      this.typeView.finishWithVertices(this.points);
    }
  }

  private boolean hasChanges() {
    return this.hasUnsavedChanges || !Objects.equals(this.selectedTitle, this.originalTitle);
  }

  /**
   * Keeps a title that names a selectable type, else falls back to the first type, or null when
   * there are none.
   */
  private String resolveTitle(final String s) {
    if (LineTypeOption.byTitle(this.lineTypes, s) != null) {
      return s;
    }
    if (this.lineTypes.isEmpty()) {
      return null;
    }
    return ((LineTypeOption) this.lineTypes.get(0)).getTitle();
  }

  /**
   * Compares against the raw initialTitle, not the resolved one: with initialTitle X absent from
   * types [A, B], the selection becomes A and hasChanges is false, but save is enabled because A
   * differs from X.
   */
  private void updateSaveEnabled() {
    this.typeView.setSaveEnabled(!this.isEditable || this.hasUnsavedChanges || !Objects.equals(this.selectedTitle, this.initialTitle));
  }

  private LineTypeOption selectedLineType() {
    return LineTypeOption.byTitle(this.lineTypes, this.selectedTitle);
  }

  @Override
  public void showLoading() {
    this.pendingEdit = false;
    this.points.clear();
    this.typeView.finishWithDelete();
  }

  @Override
  public void showEmptyState() {
    if (this.hasChanges()) {
      this.typeView.showExitConfirm();
    }
    else {
      this.commitLine();
    }
  }

  @Override
  public void hideLoading() {
    this.typeView.finishWithName(this.selectedTitle, this.points);
  }

  @Override
  public void showFormItem(final int n) {
    if (n < 0 || n >= this.lineTypes.size()) {
      return;
    }
    this.selectedTitle = ((LineTypeOption) this.lineTypes.get(n)).getTitle();
    this.typeView.showLineType((LineTypeOption) this.lineTypes.get(n));
    this.typeView.updateMapLine(this.points, (LineTypeOption) this.lineTypes.get(n));
    this.updateSaveEnabled();
  }

  @Override
  public void showFormWarning(final int n) {
    this.pendingEdit = false;
    this.typeView.refreshVertex(n);
  }

  @Override
  public void showFormError(final int n) {
    this.pendingEdit = false;
    this.typeView.refreshVertex(n);
  }

  /**
   * Deletes vertex n only while more than two points remain; with three points, removing index 1
   * leaves two, and the next request opens the discard dialog instead. That branch leaves
   * pendingEdit as it was.
   */
  @Override
  public void showFormCount(final int n) {
    if (n < 0 || n >= this.points.size()) {
      this.pendingEdit = false;
      return;
    }
    if (this.points.size() <= 2) {
      this.typeView.showDiscardDialog(n);
      return;
    }
    this.pendingEdit = false;
    this.points.remove(n);
    this.hasUnsavedChanges = true;
    this.typeView.updateMapLine(this.points, this.selectedLineType());
    this.typeView.showSummary(this.points.size(), LineValue.lengthMeters(this.points), this.captureMode, this.continuousSettings);
    this.typeView.showVertices(this.points, this.captureMode == CaptureMode.MANUAL);
    this.updateSaveEnabled();
  }

  @Override
  public void refreshForms() {
    if (this.lineTypes.isEmpty()) {
      return;
    }
    this.typeView.showLineTypePicker(this.lineTypes, this.findSelectedIndex());
  }

  @Override
  public void dismissDialog() {
    if (this.isEditable) {
      this.typeView.cancelReview();
    }
    else {
      this.typeView.finishWithVertices(this.originalPoints);
    }
  }

  /**
   * pendingEdit keeps one vertex dialog open at a time: while it is set, a further request only
   * refreshes vertex n, and the warning, error, delete and loading paths clear it.
   */
  @Override
  public void showMessage(final int n) {
    if (n < 0 || n >= this.points.size()) {
      return;
    }
    if (this.pendingEdit) {
      this.typeView.refreshVertex(n);
    }
    else {
      this.pendingEdit = true;
      this.typeView.showVertexDialog(n);
    }
  }

  @Override
  public void showRetry() {
    this.typeView.finishForRecapture();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The first resume draws everything; later resumes leave the screen as it is.
    if (this.initialized) {
      return;
    }
    this.initialized = true;
    this.typeView.updateMapLine(this.points, this.selectedLineType());
    this.typeView.showSummary(this.points.size(), LineValue.lengthMeters(this.points), this.captureMode, this.continuousSettings);
    this.typeView.showVertices(this.points, this.captureMode == CaptureMode.MANUAL);
    this.typeView.showLineType(this.selectedLineType());
    this.updateSaveEnabled();
  }
}

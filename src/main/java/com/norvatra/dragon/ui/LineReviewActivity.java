/*
 * Shows a captured line for review as the view of a LineTypePresenter built from the intent
 * extras. The screen has a map preview, a distance/points/mode summary, a vertex list with
 * swipe-to-delete and a line type choice. The presenter pushes data through the show and update
 * methods and ends the screen through the finish methods. Each finish method returns a
 * LineReviewIntent rebuilt by buildResult. Result codes are RESULT_OK with the chosen line type, 1
 * with the original points, 2 with edited vertices, 3 with no points, or RESULT_CANCELED.
 */
package com.norvatra.dragon.ui;

import app.linepoints.LinePointAdapter;
import app.annotation.Annotation;
import app.ui.misc.CaptureMode;
import org.greenrobot.eventbus.EventBus;
import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.LineReviewIntent;
import app.departments.DotMapController;
import app.departments.LineSymbolCache;
import app.presenter.LineSettingsView;
import app.presenter.LineTypePresenter;
import app.dragon.helpers.GeoJsonFeatures;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.LineTypeOption;
import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class LineReviewActivity extends BaseActivity implements LineSettingsView {
    /**
     * Filled by ButterKnife.bind in setupContent; all are null before it.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.saveButton) Button saveButton;
    @BindView(R.id.totalValue) TextView totalValue;
    @BindView(R.id.pointsValue) TextView pointsValue;
    @BindView(R.id.verticesHeader) TextView verticesHeader;
    @BindView(R.id.verticesList) RecyclerView verticesList;
    @BindView(R.id.lineTypeValue) TextView lineTypeValue;
    @BindView(R.id.lineTypePreview) ImageView lineTypePreview;
    @BindView(R.id.modeValue) TextView modeValue;
    @BindView(R.id.scrollView) NestedScrollView scrollView;

    private DotMapController lineMap;
    private LinePointAdapter verticesAdapter;
    /**
     * One animator is kept so a new scroll request can cancel the running one.
     */
    private ValueAnimator scrollAnimator;
    /**
     * Open dialogs are tracked so a second request while one shows is ignored; vertexDialog also
     * gates swiping in SwipeToDeleteCallback.
     */
    private AlertDialog vertexDialog;
    private AlertDialog discardDialog;

    /**
     * Cancels any running animation first so two animators never write the scroll position at
     * once. It returns early when already at the target, otherwise it eases there over 250 ms.
     */
    private void animateScrollTo(int targetY) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        int startY = scrollView.getScrollY();
        if (startY == targetY) {
            return;
        }

        scrollAnimator = ValueAnimator.ofInt(startY, targetY);
        scrollAnimator.setDuration(250);
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimator.addUpdateListener(animation -> {
            scrollView.scrollTo(0, (int) animation.getAnimatedValue());
        });
        scrollAnimator.start();
    }

    /**
     * Copies every extra the caller passed into a new LineReviewIntent with the given points. The
     * list is copied so later changes to the passed list do not alter the result.
     */
    private LineReviewIntent buildResult(List<GSONLinePoint> points) {
        String fieldName = FieldCaptureIntent.getFieldName(getIntent().getExtras());
        CaptureMode mode = LineReviewIntent.getMode(getIntent());
        double antennaHeight = LineReviewIntent.getAntennaHeight(getIntent());
        ContinuousSettings settings = LineReviewIntent.getContinuousSettings(getIntent());
        ArrayList<LineTypeOption> lineTypes = LineReviewIntent.getLineTypes(getIntent());
        Annotation annotation = CaptureArgs.getCollectionTimingEvent(getIntent());

        return new LineReviewIntent(this, fieldName, mode, antennaHeight, settings, new ArrayList<>(points), lineTypes, annotation);
    }

    /**
     * Manual mode gets a fixed label. Continuous mode shows the time or formatted distance
     * interval when that setting and its value are present, otherwise a plain continuous-distance
     * label.
     */
    private String formatModeText(CaptureMode mode, ContinuousSettings settings) {
        if (mode != CaptureMode.CONTINUOUS) {
            return getString(R.string.mode_manual);
        }

        if (settings != null && settings.isTime() && settings.getSeconds() != null) {
            return getString(R.string.continuous_time_interval, settings.getSeconds());
        }

        if (settings != null && settings.isDistance() && settings.getDistance() != null) {
            return getString(R.string.continuous_distance_interval, formatDistanceText(settings.getDistance()));
        }

        return getString(R.string.continuous_distance);
    }

    /**
     * Scrolls the outer scroll view to show a selected row, extended down by itemHeight and mapped
     * into scroll view coordinates. When revealing and the rect ends below the viewport, its
     * bottom is aligned with the viewport bottom but never scrolled past its top. With a viewport
     * of 800, a rect 900 to 1100 gives min(300, 900) = 300, and a rect 900 to 2000 gives 900.
     * Otherwise it scrolls up only when the row's top is above the viewport.
     */
    private void ensureVertexVisible(int position, boolean reveal, int itemHeight) {
        RecyclerView.ViewHolder holder = verticesList.findViewHolderForAdapterPosition(position);
        // Rows not laid out have no holder, so nothing scrolls.
        if (holder == null) return;

        View rowView = holder.itemView;
        Rect rect = new Rect(0, 0, rowView.getWidth(), rowView.getHeight() + itemHeight);
        scrollView.offsetDescendantRectToMyCoords(rowView, rect);

        int scrollY = scrollView.getScrollY();
        int viewportHeight = scrollView.getHeight();
        int visibleBottom = scrollY + viewportHeight;

        if (reveal && rect.bottom > visibleBottom) {
            int targetY = Math.min(
                    rect.bottom - viewportHeight,
                    rect.top
            );
            animateScrollTo(targetY);
        } else if (!reveal && rect.top < scrollY) {
            animateScrollTo(rect.top);
        }
    }

    /**
     * The vertex list gets its layout manager and swipe handler here, before showVertices sets any
     * adapter.
     */
    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        setContentView(R.layout.activity_line_review);
        ButterKnife.bind(this);
        setHomeButtonEnabled(true);

        lineMap = new DotMapController(this, mapView);
        DragonApplication.getComponent(getApplicationContext()).inject(lineMap);
        lineMap.registerGestureListener();
        lineMap.removeGestureListeners();

        verticesList.setLayoutManager(new LinearLayoutManager(this));
        new ItemTouchHelper(new SwipeToDeleteCallback()).attachToRecyclerView(verticesList);
        DragonApplication.getComponent(getApplicationContext()).inject(this);
    }

    /**
     * The one-element array lets the lambdas record the button choice, since captured locals must
     * be effectively final.
     */
    @Override
    public void showVertexDialog(int position) {
        if (vertexDialog!= null && vertexDialog.isShowing()) return;

        boolean[] deletePressed = {false};

        vertexDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_delete)
                .setMessage(R.string.delete_vertex)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // Set before the dismiss listener runs, so that listener knows Delete was
                    // chosen.
                    deletePressed[0] = true;
                    ((LineTypePresenter) getPresenter()).showFormCount(position);
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    // Runs after either button or a cancel. Clearing the field re-enables swiping,
                    // and any exit other than Delete reports showFormWarning for the same
                    // position.
                    vertexDialog = null;

                    if (!deletePressed[0]) {
                        ((LineTypePresenter) getPresenter()).showFormWarning(position);
                    }
                })
                .show();
    }

    /**
     * RESULT_OK with the given points and the selected line type.
     */
    @Override
    public void finishWithName(String lineType, List<GSONLinePoint> points) {
        LineReviewIntent out = buildResult(points);
        LineReviewIntent.setSelectedLineType(out, lineType);
        setResult(RESULT_OK, out);
        finish();
    }

    /**
     * Same pattern as showVertexDialog: one dialog at a time, and any exit other than Delete
     * reports showFormError.
     */
    @Override
    public void showDiscardDialog(int position) {
        if (discardDialog != null && discardDialog.isShowing()) return;

        boolean[] discardPressed = {false};

        discardDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.discard_changes)
                .setMessage(R.string.discard_message)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    discardPressed[0] = true;
                    ((LineTypePresenter) getPresenter()).showLoading();
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    discardDialog = null;

                    if (!discardPressed[0]) {
                        ((LineTypePresenter) getPresenter()).showFormError(position);
                    }
                })
                .show();
    }

    /**
     * Leaves with RESULT_CANCELED and no data.
     */
    @Override
    public void cancelReview() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Code 1 carries the points exactly as they arrived in the intent, not any edited list.
     */
    @Override
    public void finishForRecapture() {
        LineReviewIntent out = buildResult(LineReviewIntent.getPoints(getIntent()));
        setResult(1, out);
        finish();
    }

    /**
     * A null line type sends a null symbol and color to the preview.
     */
    @Override
    public void updateMapLine(List<GSONLinePoint> points, LineTypeOption lineType) {
        if (lineMap == null) return;

        lineMap.showPreview(GeoJsonFeatures.toPoints(points),
                lineType == null ? null : lineType.getSymbolId(),
                lineType != null ? lineType.getSymbolColor() : null);
    }

    /**
     * Each call replaces the adapter with a new one over the given list. The header shows the
     * vertices label, a middle dot and the count. Selecting a row scrolls it into view through
     * ensureVertexVisible.
     */
    @Override
    public void showVertices(List<GSONLinePoint> points, boolean showAccuracy) {
        verticesHeader.setText(getString(R.string.vertices) + " · " + points.size());
        verticesAdapter = new LinePointAdapter(points, showAccuracy);

        verticesAdapter.setOnPointSelectedListener((position, reveal, itemHeight) -> ensureVertexVisible(position, reveal, itemHeight));

        verticesList.setAdapter(verticesAdapter);
    }

    /**
     * Code 3 with an empty point list.
     */
    @Override
    public void finishWithDelete() {
        setResult(3, buildResult(new ArrayList<>()));
        finish();
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * A line type counts only with a non-empty title. The preview is hidden when no swatch can be
     * drawn from its symbol id and color, or when no line type applies.
     */
    @Override
    public void showLineType(LineTypeOption type) {
        if (type != null && type.getTitle() != null && !type.getTitle().isEmpty()) {
            lineTypeValue.setText(type.getTitle());

            Bitmap swatch = LineSymbolCache.createLineSwatch(this, type.getSymbolId(), type.getSymbolColor());
            if (swatch != null) {
                lineTypePreview.setImageBitmap(swatch);
                lineTypePreview.setVisibility(View.VISIBLE);
            } else {
                lineTypePreview.setVisibility(View.GONE);
            }
            return;
        }

        lineTypeValue.setText(R.string.no_line_type);
        lineTypePreview.setVisibility(View.GONE);
    }

    /**
     * Does nothing until showVertices has installed an adapter.
     */
    @Override
    public void refreshVertex(int index) {
        if (verticesAdapter != null) {
            verticesAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Passes the points, line types, mode, settings, the reviewing-existing flag and any earlier
     * line type to the presenter; the title follows the mode.
     */
    @Override
    protected LineTypePresenter createPresenter(Bundle savedInstanceState, EventBus bus) {
        CaptureMode mode = LineReviewIntent.getMode(getIntent());
        ArrayList<GSONLinePoint> points = LineReviewIntent.getPoints(getIntent());
        ArrayList<LineTypeOption> lineTypes = LineReviewIntent.getLineTypes(getIntent());
        ContinuousSettings settings = LineReviewIntent.getContinuousSettings(getIntent());
        boolean existing = LineReviewIntent.isReviewingExisting(getIntent());
        String previousLineType = LineReviewIntent.getSelectedLineType(getIntent());

        setTitle(mode == CaptureMode.CONTINUOUS ? R.string.continuous_line : R.string.manual_line);
        return new LineTypePresenter(this, bus, points, lineTypes, mode, settings, existing, previousLineType);
    }

    /**
     * Confirm forwards to dismissDialog; cancel only closes the dialog.
     */
    @Override
    public void showExitConfirm() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.discard_line)
                .setMessage(R.string.unreviewed_line)
                .setPositiveButton(R.string.confirm, (dialog, which) -> ((LineTypePresenter) getPresenter()).dismissDialog())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Back is forwarded to the presenter instead of finishing here.
     */
    @Override
    public void onBackPressed() {
        ((LineTypePresenter) getPresenter()).showEmptyState();
    }

    /**
     * Line type, recapture and save presses each forward to a single presenter method.
     */
    public void onClickLineType() {
        ((LineTypePresenter) getPresenter()).refreshForms();
    }

    public void onClickRecapture() {
        ((LineTypePresenter) getPresenter()).showRetry();
    }

    public void onClickSave() {
        ((LineTypePresenter) getPresenter()).hideLoading();
    }

    /**
     * Stops a running scroll animation so it does not keep driving the scroll view while paused.
     */
    @Override
    protected void onPause() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        super.onPause();
    }

    /**
     * names runs parallel to availableLines, so the clicked index maps straight back to a list
     * entry. currentIndex preselects an item, and -1 preselects none. A choice closes the dialog
     * at once.
     */
    @Override
    public void showLineTypePicker(List<LineTypeOption> availableLines, int currentIndex) {
        String[] names = new String[availableLines.size()];
        for (int i = 0; i < availableLines.size(); i++) {
            names[i] = availableLines.get(i).getTitle();
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_line_type)
                .setSingleChoiceItems(names, currentIndex, (d, which) -> {
                    ((LineTypePresenter) getPresenter()).showFormItem(which);
                    d.dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Code 2 with the edited vertex list.
     */
    @Override
    public void finishWithVertices(List<GSONLinePoint> points) {
        setResult(2, buildResult(points));
        finish();
    }

    /**
     * Distance goes through formatDistanceText and the mode through formatModeText.
     */
    @Override
    public void showSummary(int points, double distance, CaptureMode mode, ContinuousSettings continuousSettings) {
        totalValue.setText(formatDistanceText(distance));
        pointsValue.setText(String.valueOf(points));
        modeValue.setText(formatModeText(mode, continuousSettings));
    }

    // Swipe to delete
    private class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
        /**
         * Background and icon are created once and reused on every draw frame.
         */
        private final Drawable backgroundDrawable = new ColorDrawable(ContextCompat.getColor(LineReviewActivity.this, R.color.deleteBackground));
        private final Drawable deleteIcon = ContextCompat.getDrawable(LineReviewActivity.this, R.drawable.ic_trash);

        /**
         * No drag directions; only left swipes are allowed.
         */
        SwipeToDeleteCallback() {
            super(0, ItemTouchHelper.LEFT);
        }

        /**
         * Moves are refused, so rows cannot be reordered.
         */
        @Override
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
            return false;
        }

        /**
         * The swiped row's adapter position goes to the presenter's showMessage; the row is not
         * removed here.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            ((LineTypePresenter) getPresenter()).showMessage(viewHolder.getAdapterPosition());
        }

        /**
         * Returning 0 turns swiping off for that row; otherwise the left direction from the
         * constructor applies.
         */
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Disable swiping while the delete confirmation dialog is open.
            if (vertexDialog != null && vertexDialog.isShowing()) {
                return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder vh, float dX, float dY, int actionState, boolean active) {
            View v = vh.itemView;
            // Only left swipes have negative dX; the background's left edge is right + dX, so it
            // widens with the swipe.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
                // Swipe left — delete background + trash icon
                backgroundDrawable.setBounds(v.getRight() + (int) dX, v.getTop(), v.getRight(), v.getBottom());
                backgroundDrawable.draw(c);

                if (deleteIcon != null) {
                    // Centers the icon vertically with its right edge 48 px in from the row's
                    // right edge. For example, a 120 px row with a 48 px icon puts the icon top at
                    // row top plus 36.
                    int iconTop = v.getTop() + (v.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                    int iconRight = v.getRight() - 48;
                    int iconLeft = iconRight - deleteIcon.getIntrinsicWidth();
                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconTop + deleteIcon.getIntrinsicHeight());
                    deleteIcon.draw(c);
                }
            }
            // Always call super
            super.onChildDraw(c, rv, vh, dX, dY, actionState, active);
        }
    }
}

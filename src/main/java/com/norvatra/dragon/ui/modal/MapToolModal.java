/*
 * Builds a modal panel as a vertical LinearLayout: a title row with an optional close button sits
 * above a content container, and callers append rows, dividers and horizontal groups to it in call
 * order. Each row's view is added to the layout and the row object is recorded in rows. Horizontal
 * groups are filled through RowBuilder, which targets one nested LinearLayout. The layout must be
 * inflated and bound before any add method runs, which the constructor ensures.
 */
package com.norvatra.dragon.ui.modal;

import modalrows.BearingIndicator;
import modalrows.GaugeRow;
import modalrows.InfoRow;
import modalrows.MeasurementRow;
import modalrows.ResourceStrings;
import modalrows.TargetRow;

import modalbase.Row;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;

import java.util.ArrayList;
import java.util.List;

public class MapToolModal extends LinearLayout {

    @BindView(R.id.content) LinearLayout content;
    @BindView(R.id.title_row) RelativeLayout titleRow;
    @BindView(R.id.title_view) TextView titleView;
    @BindView(R.id.close_button) ImageButton closeButton;

    /**
     * Every row object created by an add method, in creation order; dividers and the horizontal
     * containers themselves are not recorded.
     */
    private final List<Row> rows = new ArrayList<>();

    public MapToolModal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflation must come before ButterKnife.bind, which looks the four fields up in the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.modal_map_tool, this);
        ButterKnife.bind(this);
        setBackgroundResource(R.drawable.bg_modal);
        setClipToOutline(true);
        int pad = dpToPx(12);
        setPadding(pad, pad, pad, pad);
        setMinimumWidth(dpToPx(260));
    }

    /**
     * Converts density-independent pixels to pixels and truncates, e.g. 12 dp at density 2.0 gives
     * 24 px, and 1 dp at 1.5 gives 1.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private <T extends Row> T track(T row) {
        rows.add(row);
        return row;
    }

    public void addDivider() {
        View v = new View(getContext());
        v.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)));
        v.setBackgroundColor(getResources().getColor(R.color.white15));
        content.addView(v);
    }

    public MeasurementRow addInfoRow() {
        MeasurementRow row = new MeasurementRow(getContext());
        content.addView(row.getView());
        return track(row);
    }

    public InfoRow addCellRow(ResourceStrings... strings) {
        InfoRow row = new InfoRow(getContext(), strings);
        content.addView(row.getView());
        return track(row);
    }

    /**
     * max becomes the gauge's value and is the only value this method sets.
     */
    public GaugeRow addGaugeRow(int max) {
        GaugeRow row = new GaugeRow(getContext(), content);
        row.setValue(max);
        content.addView(row.getView());
        return track(row);
    }

    private BearingIndicator addRow(ViewGroup parent) {
        // Inflated with attachToRoot false so the parent supplies layout parameters only and the
        // view is added explicitly before being wrapped.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.modal_default_data_cell, parent, false);
        parent.addView(v);
        return new BearingIndicator(v);
    }

    private TargetRow addTargetRow(ViewGroup parent) {
        TargetRow row = new TargetRow(getContext(), parent);
        parent.addView(row.getView());
        return row;
    }

    public RowBuilder addHorizontalRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(8);
        params.bottomMargin = dpToPx(8);
        row.setLayoutParams(params);
        content.addView(row);
        return new RowBuilder(row);
    }

    public final class RowBuilder {
        private final LinearLayout row;

        private RowBuilder(LinearLayout row) {
            this.row = row;
        }

        public BearingIndicator addDefaultRow() {
            // Both additions delegate to the outer class's private builders and record the result
            // in rows.
            return track(MapToolModal.this.addRow(row));
        }

        public TargetRow addTargetRow() {
            return track(MapToolModal.this.addTargetRow(row));
        }

        public InfoRow addCellRow(ResourceStrings... strings) {
            InfoRow cell = new InfoRow(getContext(), strings);
            // Zero width with weight 1 makes each cell added this way share the row's width
            // equally with other weighted children.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            cell.getView().setLayoutParams(params);
            row.addView(cell.getView());
            return track(cell);
        }
    }

    public void hideTitle() {
        titleRow.setVisibility(GONE);
        // With the title gone, top padding drops from 12 dp to 6 dp while the other sides keep
        // their values.
        setPadding(getPaddingLeft(), dpToPx(6), getPaddingRight(), getPaddingBottom());
    }

    public void setOnCloseListener(Runnable onClose) {
        // A null listener hides the button and clears its click handler; otherwise the button
        // shows and runs the listener on each click.
        closeButton.setVisibility(onClose == null ? GONE : VISIBLE);
        closeButton.setOnClickListener(onClose == null ? null : v -> onClose.run());
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}

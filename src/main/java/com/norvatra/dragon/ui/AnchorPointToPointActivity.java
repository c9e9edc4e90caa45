/*
 * Point-to-point measurement screen for an anchor, built on PointToPointActivity with a
 * PointToPointMeasurementPresenter fed entirely from the launch intent. A spinner mirrors the
 * presenter's placement: it is filled from a string array, preset from the presenter and writes
 * each selection back as the string from that same array. Listener callbacks start a capture for
 * two points and deliver the finished measurement, which is returned with both point ids and
 * RESULT_OK.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.AnchorPointToPointIntent;
import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.TrueSizeCaptureIntents;

import app.dragon.helpers.AppLogger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;

import app.presenter.PointMeasurementView;
import app.presenter.PointToPointMeasurementPresenter;

import app.annotation.Annotation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AnchorPointToPointActivity
        extends PointToPointActivity<PointMeasurementView>
        implements PointMeasurementView.PointMeasurementListener {

    @BindView(R.id.capture_location)
    Spinner anchorPlacement;
    /**
     * Raw ArrayAdapter of placement strings; getPosition maps a stored placement back to its row.
     */
    ArrayAdapter placementAdapter;

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        AppLogger.debug("AnchorPointToPointActivity", "setting layout");
        setContentView(2131492893);
        ButterKnife.bind(this);
        setHomeButtonEnabled(true);
        // The adapter and the selection listener read the same string array, so list positions and
        // placement strings stay aligned.
        placementAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(2130903040));
        placementAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        anchorPlacement.setAdapter(placementAdapter);
        // The presenter's placement is applied before the selection listener is attached.
        selectPlacement(getPresenter().getPlacement());
        anchorPlacement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the placement string, not its index, in the presenter.
                getPresenter().setPlacement(getResources().getStringArray(2130903040)[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onCaptureSubmitted(String capturePoint1, String capturePoint2, Annotation hardware) {
        // Starts the capture for the two given point ids through the base class's
        // startCaptureForResult.
        startCaptureForResult(TrueSizeCaptureIntents.newBasicIntent(
                this, capturePoint1, capturePoint2, hardware));
    }

    @Override
    protected int getLayoutId() {
        return 2131492893;
    }

    @Override
    protected PointMeasurementView createPresenter(Bundle savedInstanceState, EventBus bus) {
        // Every presenter input comes from the launch intent: AnchorPointToPointIntent supplies
        // collection, points, measurement and anchor vector, FieldCaptureIntent the field name and
        // CaptureArgs the hardware annotation.
        return new PointToPointMeasurementPresenter(this, bus,
                AnchorPointToPointIntent.getCollectionUuid(getIntent()),
                FieldCaptureIntent.getFieldName(getIntent().getExtras()),
                AnchorPointToPointIntent.getCapturePoints(getIntent()),
                AnchorPointToPointIntent.getMeasurement(getIntent()),
                AnchorPointToPointIntent.getAnchorVectorValue(getIntent()),
                CaptureArgs.getCollectionTimingEvent(getIntent()));
    }

    public void selectPlacement(String selectedPlacement) {
        if (selectedPlacement != null) {
            // ArrayAdapter.getPosition gives -1 for a placement not in the array, and that value
            // goes to setSelection as is; a null placement leaves the spinner alone.
            int spinnerPosition = placementAdapter.getPosition(selectedPlacement);
            anchorPlacement.setSelection(spinnerPosition);
        }
    }

    @Override
    public void onClickDone(View view) {
        super.onClickDone(view);
    }

    /**
     * The two review clicks send different strings to different presenter calls: point A to
     * showStatus, point B to showLineTitle.
     */
    @Override
    public void onClickReviewForPointA() {
        getPresenter().showStatus(getResources().getString(2131886661));
    }

    @Override
    public void onClickReviewForPointB() {
        getPresenter().showLineTitle(getResources().getString(2131886662));
    }

    @Override
    public void addMeasurement(String collectionId, String pointAId, String pointBId, GSONPointToPointMeasurement measurement, Annotation hardware) {
        // Point ids go in order A then B, so the caller can read them by position.
        ArrayList<String> pointIds = new ArrayList<>();
        pointIds.add(pointAId);
        pointIds.add(pointBId);
        setResult(Activity.RESULT_OK, new AnchorPointToPointIntent(pointIds, measurement, collectionId, hardware));
        super.finish();
    }
}

/*
 * Runs a single-image span height measurement. createPresenter builds a VerticalDistancePresenter
 * from the intent's collection id, field name, capture points and annotation; the presenter shows
 * the photo through showImage and the height through showDistance. Submitting a capture starts a
 * wire-mode capture for result, passing the preferences, and blanks the image. showMeasurement
 * returns two image ids with the measurement, collection id and annotation and closes the screen.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.PointToPointIntent;
import app.capture.intent.SpanHeightIntent;
import app.capture.intent.TrueSizeCaptureIntents;
import app.presenter.MeasurementContract;
import app.presenter.VerticalDistancePresenter;
import app.ui.misc.ImageReviewActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;

import app.annotation.Annotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpanHeightActivity extends ImageReviewActivity implements MeasurementContract.View2 {

  @BindView(R.id.pointA) ImageView pointA;
  @BindView(R.id.span_height_layout) LinearLayout titleValueArea;

  /**
   * Passed into the wire-mode capture intent; no assignment appears in this class apart from the
   * component injection in setupContent.
   */
  SharedPreferences preferences;

  @Override
  protected void setupContent( Bundle savedInstanceState ) {
    // Injection runs before the superclass setup and before any view is bound.
    DragonApplication.getComponent(getApplicationContext()).inject(this);
    super.setupContent(savedInstanceState);
    setContentView(R.layout.activity_span_height);
    ButterKnife.bind(this);

    setHomeButtonEnabled(true);
  }

  @Override
  public void onCaptureSubmitted( String collectionId, String imageUuid, Annotation annotation ) {
    Intent intent = TrueSizeCaptureIntents.newWireModeIntent(this, collectionId, imageUuid, annotation, preferences);

    startCaptureForResult(intent);

    // Resource 0 clears the photo while the new capture runs.
    pointA.setImageResource(0);
  }

  @Override
  protected MeasurementContract createPresenter( Bundle savedInstanceState, EventBus eventBus ) {
    return new VerticalDistancePresenter(this, eventBus, SpanHeightIntent.getCollectionUuid(getIntent()),
          FieldCaptureIntent.getFieldName(getIntent().getExtras()),
          SpanHeightIntent.getCapturePoints(getIntent()), CaptureArgs.getCollectionTimingEvent(getIntent()));
  }

  @Override
  public void showImage(byte[] data, float zRotation) {
    showImage(data, pointA, zRotation);
  }

  @Override
  public void showDistance(double measurementValue) {
    // Maps a string resource id, used as the row title, to its formatted value; showDetails
    // renders the rows into titleValueArea. A value of -3.2 is shown as 3.2.
    HashMap<Integer, String> valueMap = new HashMap<>();
    valueMap.put(R.string.firePointHeight,formatDistanceText(Math.abs(measurementValue)));

    showDetails(valueMap, titleValueArea);
  }

  /**
   * Called from pointA's click listener; sends the measureA string to the presenter's showTitle.
   */
  public void onClickImage(View v){
    ((MeasurementContract)getPresenter()).showTitle(getResources().getString(R.string.measureA));
  }

  @Override
  public void showMeasurement(String collectionId, String imageA, String imageB, GSONPointToPointMeasurement measurement, Annotation annotation) {
    ArrayList<String> images = new ArrayList<>();
    images.add(imageA);
    images.add(imageB);

    setResult(RESULT_OK, new PointToPointIntent(images, measurement, collectionId, annotation));
    // Calls the superclass finish directly after the OK result is set.
    super.finish();
  }
}

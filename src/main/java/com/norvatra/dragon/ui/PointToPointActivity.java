/*
 * Runs a two-point measurement screen. createPresenter builds a PointToPointPresenter from the
 * intent's collection id, field name, capture points and annotation; the presenter then pushes
 * photos into the two image views and distances and angles into the text views through the
 * callback methods. When a capture is submitted the activity starts a height capture for result
 * and blanks both images. addMeasurement ends the screen, returning both image ids, the
 * measurement, collection id and annotation.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.PointToPointIntent;
import app.capture.intent.TrueSizeCaptureIntents;
import app.presenter.PointToPointPresenter;
import app.presenter.PointToPointView;
import app.ui.misc.ImageReviewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;

import app.annotation.Annotation;

import geometry.UnitFormat;

import java.util.ArrayList;

/**
 * T only narrows the type getPresenter returns; the cast inside it is unchecked.
 */
public class PointToPointActivity<T extends PointToPointView> extends ImageReviewActivity implements PointToPointView.Callbacks {

  @BindView(R.id.lineDistance) TextView distanceView;
  @BindView(R.id.pointToPointHorizontal) TextView horizontalDistanceView;
  @BindView(R.id.pointToPointVertical) TextView verticalDistanceView;
  @BindView(R.id.pointToPointAzimuth) TextView azimuthView;
  @BindView(R.id.pointToPointPitch) TextView pitchView;

  @BindView(R.id.pointA) ImageView pointA;
  @BindView(R.id.pointB) ImageView pointB;

  @BindView(R.id.pointALayout) RelativeLayout pointALayout;
  @BindView(R.id.pointBLayout) RelativeLayout pointBLayout;

  @Override
  protected void setupContent(Bundle savedInstanceState) {
    super.setupContent(savedInstanceState);
    setContentView(getLayoutId());
    // Binding must follow setContentView so the annotated views exist to be found.
    ButterKnife.bind(this);

    setHomeButtonEnabled(true);
  }

  @Override
  public void onCaptureSubmitted( String collectionId, String imageUuid, Annotation annotation ) {
    Intent intent = TrueSizeCaptureIntents.newHeightIntent(this, collectionId, imageUuid, annotation);

    startCaptureForResult(intent);

    // Resource 0 clears each image so the previous photos are not shown while the new capture
    // runs.
    pointA.setImageResource(0);
    pointB.setImageResource(0);
  }

  @Override
  public void showAltitude( double pitch ) {
    // The pitch value is written into pitchView.
    pitchView.setText(UnitFormat.formatPitch(pitch));
  }

  @Override
  public void showAntennaHeight( double azimuth ) {
    // The azimuth value is written into azimuthView in degrees.
    azimuthView.setText(formatDegrees(azimuth));
  }

  @Override
  protected PointToPointView createPresenter(Bundle savedInstanceState, EventBus eventBus) {
    return new PointToPointPresenter(this, eventBus, PointToPointIntent.getCollectionUuid(getIntent()),
          FieldCaptureIntent.getFieldName(getIntent().getExtras()),
          PointToPointIntent.getCapturePoints(getIntent()), CaptureArgs.getCollectionTimingEvent(getIntent()));
  }

  @Override
  public void showPhoto(byte[] data, float zRotation) {
    showImage(data, pointA, zRotation);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected T getPresenter() {
    return (T) super.getPresenter();
  }

  /**
   * setupContent inflates whatever layout this returns, so a subclass can override it to use a
   * different layout with the same view ids.
   */
  protected int getLayoutId() {
    return R.layout.activity_point_to_point;
  }

  @Override
  public void showDistance(double distance) {
    horizontalDistanceView.setText(formatDistanceText(distance));
  }

  @Override
  public void showHeading(double heading) {
    // The value's sign is dropped before display, so -2.5 shows as 2.5.
    verticalDistanceView.setText(formatDistanceText(Math.abs(heading)));
  }

  /**
   * Invoked by the click listener on pointALayout; sends the captureA string to the presenter's
   * showStatus.
   */
  public void onClickReviewForPointA(){
    ((PointToPointView)getPresenter()).showStatus(getResources().getString(R.string.captureA));
  }

  /**
   * Invoked by the click listener on pointBLayout; sends the consecutiveCaptureB string to the
   * presenter's showLineTitle.
   */
  public void onClickReviewForPointB(){
    ((PointToPointView)getPresenter()).showLineTitle(getResources().getString(R.string.consecutiveCaptureB));
  }

  @Override
  public void showThumbnail(byte[] data, float zRotation) {
    showImage(data, pointB, zRotation);
  }

  @Override
  public void addMeasurement(String collectionId, String imageA, String imageB, GSONPointToPointMeasurement measurement, Annotation annotation) {
    // Image ids are listed A first, then B.
    ArrayList<String> images = new ArrayList<>();
    images.add(imageA);
    images.add(imageB);

    setResult(RESULT_OK, new PointToPointIntent(images, measurement, collectionId, annotation));
    // Calls the superclass finish directly after the OK result is set.
    super.finish();
  }

  @Override
  public void showBearing(double bearing) {
    distanceView.setText(formatDistanceText(bearing));
  }
}

/*
 * Runs a three-image sag measurement with photos for point A, point B and the mid point.
 * createPresenter builds a SagPresenter from the intent's collection id, field name, capture
 * points and annotation; the presenter fills the images through showImage, showThumbnail and
 * showPreview and the sag value through showLength. Submitting a capture launches a
 * height-and-tilt capture for result and blanks all three images. addSag returns the image ids,
 * sag, collection id and annotation and closes the screen.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.SagIntent;
import app.capture.intent.TrueSizeCaptureIntents;
import app.presenter.SagPresenter;
import app.presenter.SagView;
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

import app.annotation.Annotation;

import java.util.ArrayList;

public class SagActivity extends ImageReviewActivity implements SagView.Listener {

  @BindView(R.id.sagValue) TextView sagView;

  @BindView(R.id.pointALayout) RelativeLayout pointALayout;
  @BindView(R.id.pointBLayout) RelativeLayout pointBLayout;
  @BindView(R.id.pointMidLayout) RelativeLayout pointMidLayout;

  @BindView(R.id.pointA) ImageView pointA;
  @BindView(R.id.pointB) ImageView pointB;
  @BindView(R.id.pointMid) ImageView pointMid;

  @Override
  protected void setupContent( Bundle savedInstanceState ) {
    super.setupContent(savedInstanceState);
    setContentView(R.layout.activity_sag);
    // Binding follows setContentView so the annotated views can be found.
    ButterKnife.bind(this);

    setHomeButtonEnabled(true);
  }

  @Override
  public void onCaptureSubmitted( String collectionId, String imageUuid, Annotation annotation ) {
    Intent intent = TrueSizeCaptureIntents.newHeightAndTiltIntent(this, collectionId, imageUuid, annotation);

    startCaptureForResult(intent);

    // All three images are cleared with resource 0 while the new capture runs.
    pointA.setImageResource(0);
    pointB.setImageResource(0);
    pointMid.setImageResource(0);
  }

  @Override
  protected SagView createPresenter( Bundle savedInstanceState, EventBus eventBus ) {
    return new SagPresenter(this, eventBus, SagIntent.getCollectionUuid(getIntent()),
          FieldCaptureIntent.getFieldName(getIntent().getExtras()),
          SagIntent.getCapturePoints(getIntent()), CaptureArgs.getCollectionTimingEvent(getIntent()));
  }

  /**
   * This one-image callback overloads the superclass showImage that takes a target view, placing
   * the photo in pointA.
   */
  @Override
  public void showImage(byte[] data, float zRotation) {
    showImage(data, pointA, zRotation);
  }

  @Override
  public void showPreview(byte[] data, float zRotation) {
    // The preview image goes to the mid-point view, while showThumbnail fills point B.
    showImage(data, pointMid, zRotation);
  }

  @Override
  public void showLength( double sagValue ) {
    // The sign is dropped before display, so a sag of -0.4 is shown as 0.4.
    sagView.setText(formatDistanceText(Math.abs(sagValue)));
  }

  @Override
  public void addSag( String collectionId, ArrayList<String> imageUuids, double sag, Annotation annotation ) {
    setResult(RESULT_OK, new SagIntent(imageUuids, sag, collectionId, annotation));
    // Calls the superclass finish directly after the OK result is set.
    super.finish();
  }

  /**
   * Each review handler, called from its layout's click listener, passes a capture label string to
   * the matching presenter setter: captureA, consecutiveCaptureB or consecutiveCaptureC.
   */
  public void onClickReviewForPointA(){
    ((SagView)getPresenter()).setFirstImageUuid(getResources().getString(R.string.captureA));
  }

  public void onClickReviewForPointB(){
    ((SagView)getPresenter()).setSecondImageUuid(getResources().getString(R.string.consecutiveCaptureB));
  }

  public void onClickReviewForPointMid(){
    ((SagView)getPresenter()).setThirdImageUuid(getResources().getString(R.string.consecutiveCaptureC));
  }

  @Override
  public void showThumbnail( byte[] data, float zRotation ) {
    showImage(data, pointB, zRotation);
  }
}

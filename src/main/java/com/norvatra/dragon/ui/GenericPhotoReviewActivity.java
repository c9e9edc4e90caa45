/*
 * Reviews one photo field, with an ImageDataPresenter built from the launching intent's collection
 * uuid, field name, capture points and timing event. The presenter pushes the image and field
 * details into the layout, asks for a new true-size capture, or hands over the final image uuid.
 * That uuid goes back to the caller as a GenericPhotoReviewIntent result.
 */
package com.norvatra.dragon.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.annotation.Annotation;
import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.GenericPhotoReviewIntent;
import app.capture.intent.TrueSizeCaptureIntents;
import app.presenter.ImageDataPresenter;
import app.presenter.ImageFormView;
import app.ui.misc.ImageReviewActivity;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Review screen for a plain photo field: takes the photo, shows it, and returns its id.
 */
public class GenericPhotoReviewActivity extends ImageReviewActivity implements ImageFormView {
    /**
     * Target of showImage; emptied whenever a new capture starts.
     */
    ImageView pointA;
    LinearLayout titleValueArea;

    /**
     * Set by the injection in setupContent, before it is read there.
     */
    SharedPreferences preferences;

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Has to come before the next line, which reads preferences; the review flag is true when
        // the key has never been set.
        DragonApplication.getComponent(getApplicationContext()).inject(this);
        ((ImageDataPresenter) getPresenter()).setAwaitingDownload(preferences.getBoolean("pref_photo_review_screen", true));
        setContentView(R.layout.activity_annotated_image_review);
        pointA = findViewById(R.id.point_a);
        titleValueArea = findViewById(R.id.title_value_area);
        setHomeButtonEnabled(true);
    }

    @Override
    protected ImageDataPresenter createPresenter(Bundle savedInstanceState, EventBus eventBus) {
        return new ImageDataPresenter(this, eventBus,
                GenericPhotoReviewIntent.getCollectionUuid(getIntent()),
                FieldCaptureIntent.getFieldName(getIntent().getExtras()),
                GenericPhotoReviewIntent.getCapturePoints(getIntent()),
                CaptureArgs.getCollectionTimingEvent(getIntent()));
    }

    @Override
    public void onCaptureSubmitted(String collectionUuid, String fieldName, Annotation annotation) {
        // The capture reuses the same collection, field and annotation.
        startCaptureForResult(TrueSizeCaptureIntents.newPhotoIntent(this, collectionUuid, fieldName, annotation));
        // Resource 0 leaves the view with no image until the new capture is shown.
        pointA.setImageResource(0);
    }

    @Override
    public void showEditor(String collectionUuid, String fieldName, String imageUuid, Annotation annotation) {
        // The existing imageUuid is not used; editing means taking the photo again.
        onCaptureSubmitted(collectionUuid, fieldName, annotation);
    }

    @Override
    public void finishWithResult(String fieldName, String imageUuid, Annotation annotation) {
        ArrayList<String> points = new ArrayList<>();
        // The result carries the uuid as a one-element list: imageUuid "x" gives ["x"].
        points.add(imageUuid);
        // The collection uuid comes from the launching intent, and the field name from the
        // presenter.
        setResult(Activity.RESULT_OK, new GenericPhotoReviewIntent(this, points,
                GenericPhotoReviewIntent.getCollectionUuid(getIntent()), fieldName, annotation));
        super.finish();
    }

    @Override
    public void showImage(byte[] image, float ratio) {
        // Draws into pointA through the inherited showImage, passing the presenter's ratio along.
        showImage(image, pointA, ratio);
    }

    @Override
    public void showValues(HashMap values) {
        showDetails(values, titleValueArea);
    }
}

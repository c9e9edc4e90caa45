/*
 * Captures a span image and a ground image as a pair through an ImagePairPresenter set up from the
 * launch intent's collection uuid, field name, capture points and timing event. showImage draws
 * into spanImage and showPreview into groundImage, both through the inherited three-argument
 * showImage. onCaptureSubmitted starts the multi-mode capture and blanks both views.
 * showAnnotation returns the two image URIs with the title and annotation as a RESULT_OK result,
 * then finishes.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.MidSpanGuidedCaptureIntent;
import app.capture.intent.TrueSizeCaptureIntents;
import app.presenter.ImagePairPresenter;
import app.presenter.MediaCaptureView;
import app.ui.misc.ImageReviewActivity;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.DragonApplication;
import app.annotation.Annotation;

import java.util.ArrayList;

public class MidSpanGuidedCaptureActivity extends ImageReviewActivity implements MediaCaptureView {
    ImageView groundImage;
    ImageView spanImage;

    @Override
    public void showAnnotation(String assetTitle, String spanImageUri, String groundImageUri, Annotation annotation) {
        // The result list holds the span URI at index 0 and the ground URI at index 1.
        ArrayList<String> files = new ArrayList<>();
        files.add(spanImageUri);
        files.add(groundImageUri);

        setResult(RESULT_OK, new MidSpanGuidedCaptureIntent(files, assetTitle, annotation));
        super.finish();
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        // The parent's setup runs first, then injection, then this screen's layout is set and
        // bound.
        super.setupContent(savedInstanceState);
        DragonApplication.getAppComponent(getApplicationContext()).inject(this);

        setContentView(2131492914);
        ButterKnife.bind(this);
        setHomeButtonEnabled(true);
    }

    @Override
    public void onCaptureSubmitted(String assetTitle, String note, Annotation annotation) {
        startCaptureForResult(TrueSizeCaptureIntents.newMultiModeIntent(this, assetTitle, note, annotation));
        // Resource id 0 clears each view, so neither pair image stays on screen while the new
        // capture runs.
        spanImage.setImageResource(0);
        groundImage.setImageResource(0);
    }

    @Override
    public void showImage(byte[] rgbaBytes, float focalLength35mm) {
        showImage(rgbaBytes, spanImage, focalLength35mm);
    }

    @Override
    protected ImagePairPresenter createPresenter(Bundle state, EventBus eventBus) {
        return new ImagePairPresenter(this, eventBus, MidSpanGuidedCaptureIntent.getCollectionUuid(getIntent()), FieldCaptureIntent.getFieldName(getIntent().getExtras()), MidSpanGuidedCaptureIntent.getCapturePoints(getIntent()), CaptureArgs.getCollectionTimingEvent(getIntent()));
    }

    @Override
    public void showPreview(byte[] rgbaBytes, float focalLength35mm) {
        showImage(rgbaBytes, groundImage, focalLength35mm);
    }
}

/*
 * Reviews a captured image with its details and relaunches true-size capture for edits, handing
 * the final image path back to the caller. The TimedCapturePresenter is built from the launching
 * intent's collection uuid, field name, capture points, timing event and title, and drives the
 * screen through showImage, showValues and showEditor. A capture returned through onActivityResult
 * becomes the presenter's note as formatted distance text, and finishWithResult returns the image
 * path with its annotation.
 */
package com.norvatra.dragon.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.misc.ImageReviewActivity;
import app.capture.intent.CaptureArgs;
import app.capture.intent.TrueSizeReviewIntent;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.IntentUtils;
import app.capture.intent.TrueSizeCaptureIntents;
import app.dragon.helpers.UnitFormatter;
import app.annotation.Annotation;
import app.capture.mode.BatchOptions;
import app.presenter.ImageFormView;
import app.presenter.TimedCapturePresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import java.util.HashMap;

public class TrueSizeReviewActivity extends ImageReviewActivity implements ImageFormView {

    /**
     * Shows the reviewed image and is cleared when the editor is launched.
     */
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.point_a)
    ImageView pointA;

    /**
     * Container that showDetails fills with the presenter's values.
     */
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.title_value_area)
    LinearLayout titleValueArea;

    /**
     * Read in setupContent right after the component's inject call.
     */
    SharedPreferences preferences;

    @Override
    public void showEditor(String imageFormUuid, String photoPath, String fieldName, Annotation annotation) {
        // Starts a batch capture with default BatchOptions for the same form, photo and
        // annotation; its result comes back through onActivityResult.
        startCaptureForResult(TrueSizeCaptureIntents.newBatchIntentWithKey(this, imageFormUuid, photoPath, fieldName, annotation, new BatchOptions()));
        // Resource id 0 sets no drawable, clearing the shown image.
        pointA.setImageResource(0);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Injection comes before the preference read below, and the presenter already exists
        // because BaseActivity.onCreate creates it before setupContent; an unset preference counts
        // as true.
        DragonApplication.getComponent(getApplicationContext()).inject(this);
        ((TimedCapturePresenter) getPresenter()).setHasPendingNote(preferences.getBoolean("pref_photo_review_screen", true));
        setContentView(R.layout.activity_annotated_image_review);

        // Binding must follow setContentView so the required views exist.
        ButterKnife.bind(this);
        setHomeButtonEnabled(true);
    }

    @Override
    public void onCaptureSubmitted(String uuid, String photoPath, Annotation annotation) {
        // Reopens the editor on the captured photo with no field name.
        showEditor(uuid, photoPath, null, annotation);
    }

    @Override
    public void finishWithResult(String fieldName, String imagePath, Annotation annotation) {
        // The single image path is wrapped in a list because the result intent carries a list of
        // values.
        ArrayList<String> values = new ArrayList<>();
        values.add(imagePath);
        // The collection uuid is copied from the intent that started this screen so the caller
        // gets it back with the result.
        setResult(Activity.RESULT_OK, new TrueSizeReviewIntent(this, values, TrueSizeReviewIntent.getCollectionUuid(getIntent()), fieldName, annotation));
        super.finish();
    }

    @Override
    protected TimedCapturePresenter createPresenter(Bundle savedInstanceState, EventBus eventBus) {
        // The casts in setupContent and onActivityResult hold because this returns a
        // TimedCapturePresenter.
        return new TimedCapturePresenter(this, eventBus, 
                TrueSizeReviewIntent.getCollectionUuid(getIntent()),
                FieldCaptureIntent.getFieldName(getIntent().getExtras()),
                TrueSizeReviewIntent.getCapturePoints(getIntent()),
                CaptureArgs.getCollectionTimingEvent(getIntent()),
                TrueSizeReviewIntent.getCaptureTitle(getIntent())
        );
    }

    @Override
    public void showImage(byte[] bytes, float waterMarkHeightScale) {
        showImage(bytes, pointA, waterMarkHeightScale);
    }

    @Override
    public void showValues(HashMap values) {
        showDetails(values, titleValueArea);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture updates the note; a cancelled one leaves it unchanged.
        if (Activity.RESULT_OK == resultCode) {
            // The capture distance in the returned intent is turned into feet-or-meters text
            // before being stored as the note.
            String newNote = UnitFormatter.formatFeetOrMeters(getBaseContext(), IntentUtils.getCaptureDistance(data));
            ((TimedCapturePresenter) getPresenter()).setNote(newNote);
        }
    }
}

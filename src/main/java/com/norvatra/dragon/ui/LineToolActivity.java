package com.norvatra.dragon.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.LineCaptureIntent;
import app.capture.intent.LineReviewIntent;
import app.capture.intent.LineToolIntent;

import java.util.ArrayList;

/**
 * Captures a new line for a form field: the capture screen, then the review of the captured line
 * with the field's line types. Back from the review (result 2) goes on capturing from the points
 * so far; every other review result, and a cancelled capture, goes back to the form as it is.
 */
public class LineToolActivity extends Activity {
    private static final int CAPTURE = 1;
    private static final int REVIEW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation, the pending capture or review result still
        // arrives in onActivityResult.
        if (savedInstanceState == null) {
            startCapture(null);
        }
    }

    /**
     * A null list starts an empty line; otherwise capture resumes from these points. The field
     * name and mode always come from this activity's intent.
     */
    private void startCapture(ArrayList points) {
        double antennaHeight = PreferenceManager.getDefaultSharedPreferences(this).getFloat("pref_antenna_height", 0);
        Intent capture = new LineCaptureIntent(this, FieldCaptureIntent.getFieldName(getIntent().getExtras()),
                LineToolIntent.getMode(getIntent()), antennaHeight, null, CaptureArgs.getCollectionTimingEvent(getIntent()));
        LineCaptureIntent.setPoints(capture, points);
        startActivityForResult(capture, CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE && resultCode == RESULT_OK) {
            // The review gets the values the capture returned, but the line types come from this
            // activity's own intent.
            startActivityForResult(new LineReviewIntent(this, FieldCaptureIntent.getFieldName(data.getExtras()),
                    LineCaptureIntent.getMode(data), LineCaptureIntent.getAntennaHeight(data),
                    LineCaptureIntent.getContinuousSettings(data), LineCaptureIntent.getPoints(data),
                    (ArrayList) LineToolIntent.getLineTypes(getIntent()), CaptureArgs.getCollectionTimingEvent(data)), REVIEW);
        } else if (requestCode == REVIEW && resultCode == 2) {
            startCapture(LineReviewIntent.getPoints(data));
        } else {
            // Passes the result and data through unchanged, covering a cancelled capture and every
            // review result but 2.
            setResult(resultCode, data);
            finish();
        }
    }
}

package com.norvatra.dragon.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvatra.dragon.R;

/**
 * Stands in for the support-desk SDK's help-centre screen (a hosted support service that can't be
 * had here). The support screen opens it once its support request has gone through; it shows
 * where the help centre would be and how to reach support.
 */
public class AppZendeskActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.support_desk_standin);
        setContentView(text);
    }
}

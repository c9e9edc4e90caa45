package com.norvatra.dragon.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Host of the compass calibration steps (ui/views/FragmentHsi*, CalibrationPresenter). Only the
 * screen itself is here so far: the job detail's calibration prompt and the drawer open it by name.
 */
public class HSICalibrationActivity extends AppCompatActivity {
}

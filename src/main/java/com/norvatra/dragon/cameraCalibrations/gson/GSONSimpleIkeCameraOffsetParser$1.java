/*
 * A Gson TypeToken subclass that captures CaptureScaleOffsetImpl as a Type for deserialization.
 */
package com.norvatra.dragon.cameraCalibrations.gson;

import calibration.CaptureScaleOffsetImpl;

import com.google.gson.reflect.TypeToken;

class GSONSimpleIkeCameraOffsetParser$1 extends TypeToken<CaptureScaleOffsetImpl> {
  GSONSimpleIkeCameraOffsetParser$1() {
  }
}

/*
 * An immutable set of twelve calibration values: focal length, three radial distortion
 * coefficients, translation and rotation on three axes, and a two-axis capture offset. All are set
 * once in the constructor and read back through getters. Every field carries @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation still serializes all of them.
 */
package com.norvatra.dragon.dto;

import com.google.gson.annotations.Expose;

public class CameraCalibrationData {

  @Expose
  private final double focalLength;
  @Expose
  private final double radialDistortion1;
  @Expose
  private final double radialDistortion2;
  @Expose
  private final double radialDistortion3;
  @Expose
  private final double translationX;
  @Expose
  private final double translationY;
  @Expose
  private final double translationZ;
  @Expose
  private final double captureOffsetX;
  @Expose
  private final double captureOffsetY;
  @Expose
  private final double rotationX;
  @Expose
  private final double rotationY;
  @Expose
  private final double rotationZ;

  /**
   * All twelve parameters are doubles taken by position. Swapping two still compiles, so callers
   * must follow this exact order: focal length, distortions 1 to 3, translation X/Y/Z, capture
   * offset X/Y, rotation X/Y/Z.
   */
  public CameraCalibrationData(double focalLength, double radialDistortion1,
                               double radialDistortion2, double radialDistortion3,
                               double translationX, double translationY, double translationZ,
                               double captureOffsetX, double captureOffsetY, double rotationX,
                               double rotationY, double rotationZ) {
    this.focalLength = focalLength;
    this.radialDistortion1 = radialDistortion1;
    this.radialDistortion2 = radialDistortion2;
    this.radialDistortion3 = radialDistortion3;
    this.translationX = translationX;
    this.translationY = translationY;
    this.translationZ = translationZ;
    this.captureOffsetX = captureOffsetX;
    this.captureOffsetY = captureOffsetY;
    this.rotationX = rotationX;
    this.rotationY = rotationY;
    this.rotationZ = rotationZ;
  }

  public double getFocalLength() {
    return focalLength;
  }

  /**
   * Exposes the captureOffset fields under the shorter names getOffsetX and getOffsetY.
   */
  public double getOffsetX() {
    return captureOffsetX;
  }

  public double getOffsetY() {
    return captureOffsetY;
  }

  public double getRadialDistortion1() {
    return radialDistortion1;
  }


  public double getRadialDistortion2() {
    return radialDistortion2;
  }

  public double getRadialDistortion3() {
    return radialDistortion3;
  }

  public double getRotationX() {
    return rotationX;
  }

  public double getRotationY() {
    return rotationY;
  }

  public double getRotationZ() {
    return rotationZ;
  }

  public double getTranslationX() {
    return translationX;
  }

  public double getTranslationY() {
    return translationY;
  }

  public double getTranslationZ() {
    return translationZ;
  }
}

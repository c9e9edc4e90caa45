package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

/**
 * Injects preferences into GenericPhotoReviewActivity.
 */
public abstract class GenericPhotoReviewActivityInjector implements d6.a_2 {
  public static void injectPreferences(GenericPhotoReviewActivity instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}

/*
 * Stores injected SharedPreferences in the preferences field of a GenericPhotoReviewActivity.
 */
package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

public abstract class GenericPhotoReviewActivityInjector implements dagger.MembersInjector {
  public static void injectPreferences(GenericPhotoReviewActivity instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}

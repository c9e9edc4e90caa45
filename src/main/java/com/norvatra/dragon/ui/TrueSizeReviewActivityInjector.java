/*
 * Static hook for Dagger member injection that stores the supplied SharedPreferences into
 * TrueSizeReviewActivity's preferences field.
 */
package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

import dagger.MembersInjector;

public abstract class TrueSizeReviewActivityInjector implements MembersInjector {
  public static void injectPreferences(TrueSizeReviewActivity instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}

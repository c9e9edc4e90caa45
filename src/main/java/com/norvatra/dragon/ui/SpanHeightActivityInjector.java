package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

import inject.Injector;

public abstract class SpanHeightActivityInjector implements Injector {
  /**
   * Field injection hook; assigns preferences directly to the activity field.
   */
  public static void injectPreferences(SpanHeightActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}

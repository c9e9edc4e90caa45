/*
 * Static hook for Dagger member injection that stores the supplied SharedPreferences into
 * SpanHeightActivity's preferences field.
 */
package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

import dagger.MembersInjector;

public abstract class SpanHeightActivityInjector implements MembersInjector {
  public static void injectPreferences(SpanHeightActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}

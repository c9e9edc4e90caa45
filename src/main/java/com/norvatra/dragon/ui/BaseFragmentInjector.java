/*
 * Static setters that assign the application, EventBus and SharedPreferences into a BaseFragment's
 * package-private fields, each overwriting the field with the value given.
 */
package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

import com.norvatra.dragon.DragonApplication;

import dagger.MembersInjector;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentInjector implements MembersInjector<BaseFragment> {
    public static void injectApp(BaseFragment instance, DragonApplication app) {
      instance.app = app;
    }

    public static void injectBus(BaseFragment instance, EventBus bus) {
      instance.bus = bus;
    }

    public static void injectPreferences(BaseFragment instance, SharedPreferences preferences) {
      instance.preferences = preferences;
    }
  }

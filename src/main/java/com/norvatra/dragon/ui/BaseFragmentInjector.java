package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

import com.norvatra.dragon.DragonApplication;

/**
 * Sets BaseFragment's injected fields from outside the class.
 */
public abstract class BaseFragmentInjector implements d6.a_2 {
    /**
     * Plain field assignment; the field is null until this runs.
     */
    public static void injectApp(BaseFragment instance, DragonApplication app) {
      instance.app = app;
    }

    public static void injectBus(BaseFragment instance, c7.c_2 bus) {
      instance.bus = bus;
    }

    public static void injectPreferences(BaseFragment instance, SharedPreferences preferences) {
      instance.preferences = preferences;
    }
  }

/*
 * Static hooks for Dagger member injection into SplashActivity: one stores the LocalStorage, the
 * other stores the DatabaseHelper in its databaseHelper field.
 */
package com.norvatra.dragon.ui;

import com.norvatra.dragon.model.localStorage.LocalStorage;

import sqlite.DatabaseHelper;

import dagger.MembersInjector;

public abstract class SplashActivityInjector implements MembersInjector {
  public static void injectLocalStorage(SplashActivity instance, LocalStorage localStorage) {
    instance.localStorage = localStorage;
  }

  public static void injectService(SplashActivity instance, DatabaseHelper service) {
    instance.databaseHelper = service;
  }
}

/*
 * Static helpers that pass one value each into a DragonApplication setter. The component calls
 * them in this order: app info, local storage, analytics repository, event bus. Each call passes
 * its argument straight through.
 */
package com.norvatra.dragon;

import data.Repository;
import org.greenrobot.eventbus.EventBus;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import dagger.MembersInjector;
import prefs.AppInfo;

public abstract class DragonApplication_MembersInjector implements MembersInjector<DragonApplication> {
  public static void injectAnalyticsSink(DragonApplication instance, Repository analyticsSink) {
    instance.setAnalytics(analyticsSink);
  }

  public static void injectBus(DragonApplication instance, EventBus bus) {
    instance.setEventBus(bus);
  }

  public static void injectStore(DragonApplication instance, AppInfo store) {
    instance.setAppInfo(store);
  }

  public static void injectLocalStorage(
      DragonApplication instance, LocalStorage localStorage) {
    instance.setLocalStorage(localStorage);
  }
}

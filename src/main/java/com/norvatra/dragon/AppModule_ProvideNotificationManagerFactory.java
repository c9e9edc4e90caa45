/*
 * Abstract holder of one static method. It fetches the NotificationManager from the module and
 * throws NullPointerException if the system returns null.
 */
package com.norvatra.dragon;

import android.app.NotificationManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class AppModule_ProvideNotificationManagerFactory implements Provider<NotificationManager> {
  public static NotificationManager provideNotificationManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.getNotificationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

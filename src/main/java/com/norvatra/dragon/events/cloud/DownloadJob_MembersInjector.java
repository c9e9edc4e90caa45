/*
 * Sets DownloadJob's package-visible preferences field from a SharedPreferences provider.
 * injectMembers asks the provider for a value on each call and passes it to the static
 * injectPreferences. That method can also be called directly with an instance and a value.
 */
package com.norvatra.dragon.events.cloud;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DownloadJob_MembersInjector implements MembersInjector<DownloadJob> {
    private final Provider<SharedPreferences> preferencesProvider;

    public DownloadJob_MembersInjector(Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<DownloadJob> create(Provider<SharedPreferences> preferencesProvider) {
        return new DownloadJob_MembersInjector(preferencesProvider);
    }

    @Override
    public void injectMembers(DownloadJob instance) {
        injectPreferences(instance, preferencesProvider.get());
    }

    public static void injectPreferences(DownloadJob instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}

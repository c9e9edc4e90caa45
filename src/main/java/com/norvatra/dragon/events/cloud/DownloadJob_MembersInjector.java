package com.norvatra.dragon.events.cloud;

import android.content.SharedPreferences;

import d6.a_2;

/**
 * Sets DownloadJob.preferences from a provider; getPreferences calls injection itself when the
 * field is still null.
 */
public final class DownloadJob_MembersInjector implements a_2<DownloadJob> {
    private final f6.a_2<SharedPreferences> preferencesProvider;

    public DownloadJob_MembersInjector(f6.a_2<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static a_2<DownloadJob> create(f6.a_2<SharedPreferences> preferencesProvider) {
        return new DownloadJob_MembersInjector(preferencesProvider);
    }

    @Override
    public void injectMembers(DownloadJob instance) {
        // A fresh value is read from the provider on every injection.
        injectPreferences(instance, preferencesProvider.get());
    }

    public static void injectPreferences(DownloadJob instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}

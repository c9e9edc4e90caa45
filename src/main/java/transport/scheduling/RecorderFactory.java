/*
 * Dependency-injection provider for a Recorder. It holds four providers, and on each get it pulls
 * a Context, an EventStore, a Config and a ConfigSource from them. These go to
 * RecorderModule.provideRecorder through the static provide method, which rejects a null result.
 * create and the constructor build the same object.
 */
package transport.scheduling;

import android.content.Context;

import di.Preconditions;
import app.di.ScopedProvider;

import inject.Provider;

import jobs.Config;
import jobs.Recorder;

import persistence.EventStore;

import config.ConfigSource;

public final class RecorderFactory implements ScopedProvider {

  private final Provider<Context> contextProvider;
  private final Provider<EventStore> storeProvider;
  /**
   * Supplies the Config passed to provideRecorder.
   */
  private final Provider<Config> guardProvider;
  private final Provider<ConfigSource> configProvider;

  public RecorderFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> storeProvider,
      Provider<Config> guardProvider,
      Provider<ConfigSource> configProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.guardProvider = guardProvider;
    this.configProvider = configProvider;
  }

  public static RecorderFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> storeProvider,
      Provider<Config> guardProvider,
      Provider<ConfigSource> configProvider) {
    return new RecorderFactory(contextProvider, storeProvider, guardProvider, configProvider);
  }

  /**
   * Callable directly with ready dependencies, bypassing the providers.
   */
  public static Recorder provide(
      Context context, EventStore eventStore, Config config, ConfigSource configSource) {
    // A null from provideRecorder is rejected with this message instead of being returned.
    return Preconditions.checkNotNull(
        RecorderModule.provideRecorder(context, eventStore, config, configSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Recorder get() {
    // All four providers are queried on every call, in the order of provide's parameters, and
    // provideRecorder runs again each time.
    return provide(
        contextProvider.get(), storeProvider.get(), guardProvider.get(), configProvider.get());
  }
}

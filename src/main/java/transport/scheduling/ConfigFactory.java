/*
 * Dependency-injection provider that builds a Config from the ConfigSource its delegate supplies,
 * through ConfigModule.provideConfig. A null result fails instead of being returned.
 */
package transport.scheduling;

import di.Preconditions;
import app.di.ScopedProvider;

import inject.Provider;

import jobs.Config;

import config.ConfigSource;

public final class ConfigFactory implements ScopedProvider {

  private final Provider<ConfigSource> delegate;

  public ConfigFactory(Provider<ConfigSource> delegate) {
    this.delegate = delegate;
  }

  public static Config provide(ConfigSource configSource) {
    return Preconditions.checkNotNull(
        ConfigModule.provideConfig(configSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigFactory create(Provider<ConfigSource> delegate) {
    return new ConfigFactory(delegate);
  }

  /**
   * The delegate is queried on every get, so each call runs provideConfig again.
   */
  @Override
  public Config get() {
    return provide(delegate.get());
  }
}

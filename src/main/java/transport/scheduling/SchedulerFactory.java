/*
 * Dependency-injection provider for DefaultScheduler. It holds providers for the executor, backend
 * registry, recorder, event store and synchronization guard. On each get it pulls one value from
 * each and passes them to newInstance, which calls the DefaultScheduler constructor. create is a
 * static alias for the constructor.
 */
package transport.scheduling;

import backends.BackendRegistry;

import jobs.Recorder;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

import app.di.ScopedProvider;

import inject.Provider;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements ScopedProvider {
  private final Provider<Executor> executorProvider;
  private final Provider<BackendRegistry> backendsProvider;
  private final Provider<Recorder> recorderProvider;
  private final Provider<EventStore> storeProvider;
  private final Provider<SynchronizationGuard> guardProvider;

  public SchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider,
      Provider<Recorder> recorderProvider,
      Provider<EventStore> storeProvider,
      Provider<SynchronizationGuard> guardProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.recorderProvider = recorderProvider;
    this.storeProvider = storeProvider;
    this.guardProvider = guardProvider;
  }

  public static SchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider,
      Provider<Recorder> recorderProvider,
      Provider<EventStore> storeProvider,
      Provider<SynchronizationGuard> guardProvider) {
    return new SchedulerFactory(
        executorProvider, backendsProvider, recorderProvider, storeProvider, guardProvider);
  }

  /**
   * Builds a scheduler from ready dependencies without providers. The argument order matches the
   * DefaultScheduler constructor, with recorder before eventStore, which differs from the field
   * order in RecorderFactory-style code only by name.
   */
  public static DefaultScheduler newInstance(Executor executor,
                                               BackendRegistry transportBackends,
                                               Recorder recorder,
                                               EventStore eventStore,
                                               SynchronizationGuard guard) {
    return new DefaultScheduler(executor, transportBackends, recorder, eventStore, guard);
  }

  @Override
  public DefaultScheduler get() {
    // Every get queries all five providers and constructs a new DefaultScheduler, so nothing is
    // cached here. The scheduler's executor, store and guard are whatever the providers return at
    // that moment.
    return newInstance(
        executorProvider.get(),
        backendsProvider.get(),
            recorderProvider.get(),
        storeProvider.get(),
        guardProvider.get());
  }
}

/*
 * Scheduler that runs each scheduling request on the supplied executor, so schedule returns before
 * any work is done. The event's backend is looked up by name. A missing backend, or any exception
 * during encoding, persisting or recording, is reported to the callback. A successful run calls
 * the callback with null. The registry, store, recorder and guard are shared by all requests made
 * through this instance.
 */
package transport.scheduling;

import runtime.EventInternal;
import runtime.TransportContext;
import runtime.TransportRuntime;

import backends.BackendRegistry;
import backends.TransportBackend;

import jobs.Recorder;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

import transport.TransportCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Default Scheduler.
 *
 * <p>On the executor, this implementation encodes the event with its registered backend, then
 * persists it to the {@link EventStore} and records the attempt under the synchronization guard.
 */
public class DefaultScheduler implements Scheduler {

  /**
   * Logs under TransportRuntime's class name, so warnings appear under that logger.
   */
  private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

  private final Executor executor;
  private final BackendRegistry transportBackends;
  private final EventStore eventStore;
  private final Recorder recorder;
  private final SynchronizationGuard guard;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry transportBackends,
      Recorder recorder,
      EventStore eventStore,
      SynchronizationGuard guard) {
    this.executor = executor;
    this.transportBackends = transportBackends;
    this.recorder = recorder;
    this.eventStore = eventStore;
    this.guard = guard;
  }

  @Override
  public void schedule(TransportContext transportContext, EventInternal event, TransportCallback callback) {
    // The callback is the only way results come back, and it runs on the executor's thread.
    executor.execute(
        () -> {
          try {
            TransportBackend transportBackend = transportBackends.get(transportContext.getBackendName());

            // The event is neither encoded nor stored; the callback gets an
            // IllegalArgumentException whose message names the missing backend.
            if (transportBackend == null) {
              String message =
                  String.format(
                      "Transport backend '%s' is not registered", transportContext.getBackendName());
              LOGGER.warning(message);
              callback.onResult(new IllegalArgumentException(message));
              return;
            }

            // Encoding happens outside the guard; only the storage steps are inside it.
            EventInternal maybeEventInternal = transportBackend.encode(event);

            // The event is persisted and one attempt recorded for the context inside one
            // runCritical call. The lambda returns null because runCritical takes a
            // value-returning block.
            guard.runCritical(
                () -> {
                    eventStore.persist(transportContext, maybeEventInternal);
                    recorder.recordAttempt(transportContext, 1);
                    return null;
                });
            // Reached only when encoding and the critical section completed without throwing; null
            // means success.
            callback.onResult(null);
          } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onResult(e);
          }
        });
  }
}

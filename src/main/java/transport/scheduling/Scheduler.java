package transport.scheduling;

import runtime.EventInternal;
import runtime.TransportContext;

import transport.TransportCallback;

/**
 * Schedules an {@link EventInternal} for a transport context and reports the outcome to a callback.
 */
public interface Scheduler {

  /**
   * DefaultScheduler reports success as null and failure as the exception.
   */
  void schedule(TransportContext transportContext, EventInternal event, TransportCallback callback);
}

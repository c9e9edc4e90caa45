/*
 * Runs one unit of background work against local and remote storage and reports the outcome on an
 * EventBus. A subclass supplies executeOrThrow and the two response factories. execute times the
 * call, logs it, then posts either the success response built from the result or the failure
 * response built from the caught exception. Either is posted as a sticky event if
 * setPostsStickyEvents(true) was called before execute. A static counter shared by all subclasses
 * tracks requests created but not yet finished.
 */
package com.norvatra.dragon.events;

import app.dragon.helpers.AppLogger;

import app.dragon.helpers.IdGenerator;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.exceptions.DragonException;
import com.norvatra.dragon.exceptions.NoInternetConnectionException;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import java.security.NoSuchAlgorithmException;

public abstract class AbstractBusRequest<T> {

    private static final String FLOW = "FLOW";

    /**
     * Raised in the constructor and lowered at the end of execute, so a request that is built but
     * never executed stays counted.
     */
    public static int pendingEvents = 0;

    /**
     * An id made of "fb" followed by IdGenerator.nextId(), logged at both start and end so the two
     * log lines can be linked.
     */
    protected final String executionId = "fb" + IdGenerator.nextId();

    private boolean postsStickyEvents = false;

    protected long duration = -1;

    protected long creationTime = System.currentTimeMillis();


    public AbstractBusRequest() {
        pendingEvents++;
    }

    protected abstract T executeOrThrow(final EventBus bus, final LocalStorage localStorage, final RemoteStorage remoteStorage) throws Exception;

    protected abstract AbstractFailureBusResponse createFailureResponse(final Exception e);

    protected abstract AbstractSuccessBusResponse createSuccessResponse(final T result);

    public void execute(final EventBus bus, final LocalStorage localStorage, final RemoteStorage remoteStorage) {

        final String eventName = getClass().getSimpleName();
        // How long the request waited between construction and execution, logged as waitTime.
        final long pauseTime = (System.currentTimeMillis() - creationTime);
        final long start = System.currentTimeMillis();

        try {
            AppLogger.info(eventName, "BusRequestStart", "executionId", executionId, "pendingEvents", pendingEvents, "waitTime", pauseTime);
            final T result = executeOrThrow(bus, localStorage, remoteStorage);
            duration = System.currentTimeMillis() - start;
            AppLogger.debug(eventName, "BusRequestEnd", "result", "Success", "executionId", executionId, "duration", duration);
            AbstractSuccessBusResponse successBusResponse = createSuccessResponse(result);
            // A null response from the factory means nothing is posted.
            if (successBusResponse != null) {
                if (postsStickyEvents) {
                    successBusResponse.postSticky(bus);
                } else {
                    successBusResponse.post(bus);
                }
            }
        } catch (final Exception e) {
            duration = System.currentTimeMillis() - start;
            // Lost connectivity is logged at debug level, every other failure at warn.
            if (e instanceof NoInternetConnectionException) {
                AppLogger.debug(eventName, "BusRequestEnd", e, "result", "Failure", "executionId", executionId, "duration", duration);
            } else {
                AppLogger.warn(eventName, "BusRequestEnd", e, "result", "Failure", "executionId", executionId, "duration", duration);
            }
            AbstractFailureBusResponse failure = createFailureResponse(e);
            if (failure != null) {
                if (postsStickyEvents) {
                    failure.postSticky(bus);
                } else {
                    failure.post(bus);
                }
            }
        }
        pendingEvents--;

    }

    public void setPostsStickyEvents(boolean postsStickyEvents) {
        this.postsStickyEvents = postsStickyEvents;
    }

    protected void validate(boolean valid, String message) {
        if (!valid) {
            throw new DragonException(message);
        }
    }
}

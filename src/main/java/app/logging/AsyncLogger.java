/*
 * Queues log messages in memory and hands them to one background daemon thread, which appends each
 * message to a log file. When a message arrives and 60 s have passed since the last flush, the
 * thread also uploads all stored lines to a remote sink. Producers only call enqueue, so they
 * never wait on disk or network. install keeps one shared instance and stops the old worker before
 * starting a new one.
 */
package app.logging;

import app.upload.RemoteLogSink;
import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AsyncLogger {

    private static AsyncLogger instance;

    private ArrayBlockingQueue queue;
    private LoggingThread worker;

    public AsyncLogger(String remoteSink, File storageDirectory, boolean authenticationEnabled) {
        // Capacity is 32768 messages; when the queue is full, enqueue evicts the oldest entry
        // instead of blocking.
        this.queue = new ArrayBlockingQueue(32768);

        this.worker = new LoggingThread(remoteSink, storageDirectory, this.queue,
                                        authenticationEnabled);
        this.worker.start();
    }

    public static synchronized AsyncLogger install(String remoteSink, File storageDirectory,
                                                   boolean authenticationEnabled) {
        if (AsyncLogger.instance != null)
            AsyncLogger.instance.stop();

        AsyncLogger.instance = new AsyncLogger(remoteSink, storageDirectory, authenticationEnabled);

        return AsyncLogger.instance;
    }

    public void stop() {
        // The interrupt ends run while it waits in its timed poll; the flag is set inside run, so
        // a worker that has not yet started running is not interrupted.
        if (this.worker.running)
            this.worker.interrupt();
    }

    public boolean enqueue(String message) {
        // Drop messages longer than 64K characters.
        if (message.length() > 64 * 1024)
            return false;

        // Preserve newest messages on overflow.
        if (!this.queue.offer(message)) {
            // The queue is full, so the oldest message is dropped to make room; the retry fails
            // only if other threads refill the freed slot first.
            this.queue.poll();

            if (!this.queue.offer(message))
                throw new RuntimeException("Log Buffer Queue Overflow. Message Dropped!");
        }

        return true;
    }

    private class LoggingThread extends Thread {

        private final RemoteLogSink uploader;
        private final LogFile storage;
        private final ArrayBlockingQueue queue;
        private long lastFlushMillis = -1;
        private boolean running = false;

        public LoggingThread(String remoteSink, File storageDirectory,
                             ArrayBlockingQueue queue, boolean authenticationEnabled) {
            super("AppLog LoggingThread");
            setDaemon(true);
            uploader = new RemoteLogSink(remoteSink, authenticationEnabled);
            storage = new LogFile(storageDirectory);
            this.queue = queue;
        }

        /**
         * A flush is due once 60000 ms have passed, e.g. a last flush at 100000 and now 160000
         * gives 100000 <= 100000; the initial -1 makes the first message due at once.
         */
        private boolean isFlushDue() {
            long lastFlushExpriryTimeMillis = System.currentTimeMillis() - (60 * 1000);
            return lastFlushMillis <= lastFlushExpriryTimeMillis;
        }

        void flush() {
            lastFlushMillis = System.currentTimeMillis();
            if (!uploader.isReachable()) {
                return;
            }

            // The lines are read and the file is deleted before the upload; a failed upload writes
            // them back so they are retried at a later flush.
            List<String> pendingUploads = storage.readLines(true);
            if (!uploader.upload(pendingUploads)) {
                // Upload Failed - just put list back
                storage.appendAll(pendingUploads);
            }

        }

        @Override
        public void run() {
            running = true;

            while (true) {
                try {
                    String message = (String)queue.poll(1000, TimeUnit.MILLISECONDS);
                    if (message != null) {
                        storage.append(message);
                        if (isFlushDue()) {
                            flush();
                        }
                    }
                } catch (InterruptedException e) {
                    running = false;
                    return;
                }
            }
        }
    }
}

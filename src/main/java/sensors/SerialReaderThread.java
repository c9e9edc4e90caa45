/*
 * Runs one serial device on its own thread. run opens input and output streams on the shared
 * descriptor, waits one second, then loops every 10 ms. Each pass executes at most one queued
 * command, then passes any available bytes to the listener as text. Commands may be queued from
 * other threads and execute on this thread with access to write. The loop ends on interruption,
 * and both streams are closed on the way out.
 */
package sensors;

import app.dragon.helpers.AppLogger;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SerialReaderThread extends Thread {
    private static final String TAG = "f";
    /**
     * Lock-free queue, so enqueue can be called from any thread while run polls it.
     */
    private final ConcurrentLinkedQueue<SerialCommandAction> pendingCommands = new ConcurrentLinkedQueue<>();
    private SerialListener listener;
    /**
     * Assigned only when run starts, so reads and writes must wait until the thread is running.
     */
    public InputStream input;
    public OutputStream output;
    private final FileDescriptor descriptor;
    private boolean running;
    private String filePath;

    public SerialReaderThread(FileDescriptor descriptor, SerialListener listener, String filePath) {
        this.descriptor = descriptor;
        this.listener = listener;
        this.running = true;
        this.filePath = filePath;
    }

    private void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ex) {
            // A close failure surfaces as an unchecked exception from run.
            throw new RuntimeException(ex);
        }
    }

    private void executeNextCommand() {
        SerialCommandAction cmd = pendingCommands.poll();
        if (cmd != null) {
            AppLogger.info(TAG, "ExecuteCommand", "filePath", filePath, "command", cmd.toString());
            cmd.execute(this);
        }
    }

    private void readAvailable(byte[] buffer, char[] textBuffer) throws IOException {
        int available = input.available();
        if (available > 0) {
            // Capped at 2048 to fit both buffers; any further data stays for the next pass.
            if (available > 2048) available = 2048;
            if (input.read(buffer, 0, available) > 0) {
                for (int i = 0; i < available; i++) {
                    // Each byte is widened to a char, so only ASCII bytes map to the same
                    // character; a byte of -1 becomes U+FFFF.
                    textBuffer[i] = (char) buffer[i];
                }
                String text = String.copyValueOf(textBuffer, 0, available);
                AppLogger.debug(TAG, "<= " + filePath + ": " + text);
                listener.onData(text);
            }
        }
    }

    public void setListener(SerialListener listener) {
        this.listener = listener;
    }

    public void enqueue(SerialCommandAction cmd) {
        this.pendingCommands.add(cmd);
    }

    public InputStream openInput(FileDescriptor descriptor) {
        return new FileInputStream(descriptor);
    }

    public OutputStream openOutput(FileDescriptor descriptor) {
        return new FileOutputStream(descriptor);
    }

    void sleep(int millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    public void readSafely(byte[] buffer, char[] textBuffer) {
        try {
            readAvailable(buffer, textBuffer);
        } catch (IOException ex) {
            // Read errors are only logged, so the loop keeps polling.
            AppLogger.error(TAG, "Ignoring reading error", ex, "filePath", filePath);
        }
    }

    public boolean isRunning() {
        if (!this.running) return false;
        // Interrupting the thread stops the loop at the next check, or during sleep through
        // InterruptedException.
        return !isInterrupted();
    }

    public void write(byte[] data) throws IOException {
        AppLogger.debug(TAG, "=> " + filePath + ": " + new String(data, "US-ASCII"));
        output.write(data);
    }

    @Override
    public void run() {
        this.input = openInput(this.descriptor);
        this.output = openOutput(this.descriptor);
        byte[] buffer = new byte[2048];
        char[] textBuffer = new char[2048];
        try {
            sleep(1000);
            while (isRunning()) {
                executeNextCommand();
                readSafely(buffer, textBuffer);
                sleep(10);
            }
        } catch (InterruptedException ex) {
            AppLogger.info(TAG, "TigerSerialThread interrupted", "filePath", filePath);
        } finally {
            closeQuietly(this.input);
            closeQuietly(this.output);
        }
    }
}

package standin.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Part of the device stand-in (see DeviceStandIn): one serial device node, served as a Unix
 * socket at the node's path. The app's native open connects to it; each line the app writes goes
 * to the device behind it, and what the device sends goes to the connection that is open.
 */
class SerialEndpoint implements AutoCloseable {
    interface LineHandler {
        void onLine(SerialEndpoint endpoint, String line);
    }

    private final Path path;
    private final LineHandler handler;
    private final ServerSocketChannel server;
    private volatile SocketChannel connection;

    SerialEndpoint(Path path, LineHandler handler) throws IOException {
        this.path = path;
        this.handler = handler;
        Files.deleteIfExists(path);
        // Unlike a tty, a Unix socket has no baud rate, parity or line settings, so bytes pass
        // unchanged at any speed.
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(path));
        Thread acceptor = new Thread(this::acceptLoop, "stand-in " + path.getFileName());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    boolean isConnected() {
        return connection != null;
    }

    private void acceptLoop() {
        while (server.isOpen()) {
            try {
                SocketChannel channel = server.accept();
                connection = channel;
                Thread reader = new Thread(() -> readLoop(channel), "stand-in reader " + path.getFileName());
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(SocketChannel channel) {
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            while (channel.read(buffer) >= 0) {
                buffer.flip();
                while (buffer.hasRemaining()) {
                    byte b = buffer.get();
                    if (b == '\n') {
                        String text = line.toString(StandardCharsets.US_ASCII).replace("\r", "");
                        line.reset();
                        handler.onLine(this, text);
                    } else {
                        line.write(b);
                    }
                }
                buffer.clear();
            }
        } catch (IOException ignored) {
            // the app closed the port
        } finally {
            if (connection == channel) {
                connection = null;
            }
            try {
                channel.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /**
     * Sends the text as is; with no connection open it is lost, as on a wire.
     */
    synchronized void send(String text) {
        SocketChannel channel = connection;
        if (channel == null) {
            return;
        }
        try {
            ByteBuffer out = ByteBuffer.wrap(text.getBytes(StandardCharsets.US_ASCII));
            while (out.hasRemaining()) {
                channel.write(out);
            }
        } catch (IOException e) {
            connection = null;
        }
    }

    /**
     * Frames the body as "$body*HH\r\n".
     */
    void sendSentence(String body) {
        send("$" + body + "*" + checksum(body) + "\r\n");
    }

    static String checksum(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return String.format("%02X", sum & 0xff);
    }

    /**
     * The body of a "$body*HH" line, or null when the line is not one or its checksum is wrong.
     */
    static String bodyOf(String line) {
        int star = line.lastIndexOf('*');
        if (!line.startsWith("$") || star < 1 || star + 3 != line.length()) {
            return null;
        }
        String body = line.substring(1, star);
        return checksum(body).equals(line.substring(star + 1)) ? body : null;
    }

    @Override
    public void close() throws IOException {
        server.close();
        SocketChannel channel = connection;
        if (channel != null) {
            channel.close();
        }
        Files.deleteIfExists(path);
    }
}

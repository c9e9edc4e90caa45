package standin.device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the unit's hardware below the app: the laser range finder with its bootloader, the
 * IMU, the GPIO lines that power and reset them, and the GNSS receiver (the NV store is
 * NvStoreService). It lays out, under a root folder, what the app's native library (the stand-in
 * in stubs/native) opens on the unit: the serial nodes dev/ttyMT2, dev/ttyMSM3 (laser), dev/ttyMT3,
 * dev/ttyMSM1 (IMU) as Unix sockets, and the GPIO value files sys/class/gpio/{laser_pwr, imu_pdn,
 * imu_rst}/value, which it watches. The app is pointed at it with the system property
 * "dragon.device.root" set to that folder.
 */
public class DeviceStandIn implements AutoCloseable {
    public static final String ROOT_PROPERTY = "dragon.device.root";

    private final Path root;
    private final RockyLaser laser;
    private final VectorNavImu imu = new VectorNavImu();
    private final GnssReceiver gnss = new GnssReceiver();
    private final SerialEndpoint[] endpoints;
    private volatile boolean running = true;

    /**
     * @param firmwareVersion the laser firmware the unit runs at start
     */
    public DeviceStandIn(Path root, String firmwareVersion) throws IOException {
        this.root = root;
        laser = new RockyLaser(firmwareVersion);
        Files.createDirectories(root.resolve("dev"));
        for (String line : new String[]{"laser_pwr", "imu_pdn", "imu_rst"}) {
            Path value = gpio(line);
            Files.createDirectories(value.getParent());
            Files.write(value, "0\n".getBytes(StandardCharsets.US_ASCII));
        }
        endpoints = new SerialEndpoint[]{
                new SerialEndpoint(root.resolve("dev/ttyMT2"), laser),
                new SerialEndpoint(root.resolve("dev/ttyMSM3"), laser),
                new SerialEndpoint(root.resolve("dev/ttyMT3"), imu),
                new SerialEndpoint(root.resolve("dev/ttyMSM1"), imu)};
        laser.attach(0, endpoints[0]);
        laser.attach(1, endpoints[1]);
        imu.attach(0, endpoints[2]);
        imu.attach(1, endpoints[3]);
        Thread watcher = new Thread(this::watchGpio, "stand-in gpio");
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Points the app at this stand-in.
     */
    public DeviceStandIn install() {
        System.setProperty(ROOT_PROPERTY, root.toString());
        return this;
    }

    public RockyLaser laser() {
        return laser;
    }

    public VectorNavImu imu() {
        return imu;
    }

    public GnssReceiver gnss() {
        return gnss;
    }

    private Path gpio(String line) {
        return root.resolve("sys/class/gpio/" + line + "/value");
    }

    private int read(String line) {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(gpio(line)), StandardCharsets.US_ASCII).trim());
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    private void watchGpio() {
        // The value files are polled every 5 ms, so a write to a GPIO line reaches the device up
        // to that much later, whereas a real line switches at once.
        while (running) {
            laser.setPowered(read("laser_pwr") == 1);
            imu.setPowered(read("imu_pdn") != 1 && read("imu_rst") != 1);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void close() throws IOException {
        running = false;
        laser.stop();
        imu.stop();
        for (SerialEndpoint endpoint : endpoints) {
            endpoint.close();
        }
        if (root.toString().equals(System.getProperty(ROOT_PROPERTY))) {
            System.clearProperty(ROOT_PROPERTY);
        }
    }
}

/*
 * Lists the serial ports the sensors use. Each constant fixes a device node and baud rate, creates
 * the listener that reads the port, and posts text read from it on the EventBus as its own event
 * type. IMU ports give ImuReadEvent, laser ports LaserReadEvent, and bootloader ports
 * RockyBootloaderReadEvent. The _ORCA constants repeat a type on a different node.
 */
package sensors;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.sensors.imu.ImuReadEvent;
import com.norvatra.dragon.events.sensors.laser.LaserReadEvent;
import com.norvatra.dragon.events.sensors.laser.RockyBootloaderReadEvent;

public enum SerialPortType {
    IMU("/dev/ttyMT3", 115200) {
        @Override
        public SerialListener createReader(EventBus eventBus) {
            return new SerialReader(eventBus, this);
        }

        @Override
        public void dispatchEvent(EventBus eventBus, String data) {
            eventBus.post(new ImuReadEvent(data));
        }
    },
    IMU_ORCA("/dev/ttyMSM1", 115200) {
        @Override
        public SerialListener createReader(EventBus eventBus) {
            return new SerialReader(eventBus, this);
        }

        @Override
        public void dispatchEvent(EventBus eventBus, String data) {
            eventBus.post(new ImuReadEvent(data));
        }
    },
    LASER("/dev/ttyMT2", 115200) {
        @Override
        public SerialListener createReader(EventBus eventBus) {
            return new SerialReader(eventBus, this);
        }

        @Override
        public void dispatchEvent(EventBus eventBus, String data) {
            eventBus.post(new LaserReadEvent(data));
        }
    },
    LASER_ORCA("/dev/ttyMSM3", 115200) {
        @Override
        public SerialListener createReader(EventBus eventBus) {
            return new SerialReader(eventBus, this);
        }

        @Override
        public void dispatchEvent(EventBus eventBus, String data) {
            eventBus.post(new LaserReadEvent(data));
        }
    },
    /**
     * Shares the LASER node but runs at 9600 baud and reads through BootloaderListener instead of
     * SerialReader.
     */
    ROCKYBOOTLOADER("/dev/ttyMT2", 9600) {
        @Override
        public SerialListener createReader(EventBus eventBus) {
            return new BootloaderListener(eventBus, this);
        }

        @Override
        public void dispatchEvent(EventBus eventBus, String data) {
            eventBus.post(new RockyBootloaderReadEvent(data));
        }
    },
    /**
     * Shares the LASER_ORCA node, again at 9600 baud.
     */
    ROCKYBOOTLOADER_ORCA("/dev/ttyMSM3", 9600) {
        @Override
        public SerialListener createReader(EventBus eventBus) {
            return new BootloaderListener(eventBus, this);
        }

        @Override
        public void dispatchEvent(EventBus eventBus, String data) {
            eventBus.post(new RockyBootloaderReadEvent(data));
        }
    };

    private final int baudRate;
    private final String devicePath;

    public int getBaudRate() {
        return baudRate;
    }

    /**
     * The device node, under the folder the "dragon.device.root" setting names (none on the device).
     */
    public String getDevicePath() {
        // The property value is prepended verbatim with no separator added: a root of "/tmp/root"
        // turns "/dev/ttyMT3" into "/tmp/root/dev/ttyMT3".
        return System.getProperty("dragon.device.root", "") + devicePath;
    }

    /**
     * Arguments arrive path first, then baud rate, matching the constant declarations.
     */
    SerialPortType(String devicePath, int baudRate) {
        this.baudRate = baudRate;
        this.devicePath = devicePath;
    }

    /**
     * Builds the listener for this port's text; each constant passes itself to the listener it
     * creates.
     */
    public abstract SerialListener createReader(EventBus eventBus);

    /**
     * Wraps one chunk of read text in this port's event type and posts it.
     */
    public abstract void dispatchEvent(EventBus eventBus, String data);
}

/*
 * Wraps one serial device described by a SerialPortType. start opens the device natively at that
 * type's baud rate and, on success, runs a SerialReaderThread over the descriptor with a listener
 * the type builds from the event bus. The descriptor is the shared open/closed state, and the
 * reader thread is what setListener and write act on, so both do nothing useful until start has
 * created it. stop interrupts the thread and closes the device.
 */
package com.norvatra.dragon.uart;

import app.dragon.helpers.AppLogger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileDescriptor;

import sensors.GpioLines;
import sensors.SerialCommandAction;
import sensors.SerialListener;
import sensors.SerialReaderThread;
import sensors.SerialPortType;

public class TigerSerialPort {

    private static final String TAG = "TigerSerialPort";
    private static final int FLAGS = 0;

    private final File mDeviceFile;
    private final SerialPortType mDragonHardware;
    private final int mBaud;
    /**
     * Null until start opens the device and again after stop; isOpen reads only this field.
     */
    private FileDescriptor mFileDescriptor;
    private final EventBus bus;
    private SerialReaderThread tigerSerialPortThread;

    public TigerSerialPort(EventBus bus, SerialPortType hardware) {
        super();
        this.mDeviceFile = new File(hardware.getDevicePath());
        mDragonHardware = hardware;
        mBaud = hardware.getBaudRate();
        this.bus = bus;
    }

    native static FileDescriptor open(String path, int baudrate, int flags);

    native void close();

    /**
     * The reader thread is interrupted before the device is closed; clearing the descriptor
     * afterwards makes isOpen report false.
     */
    public void stop() {
        if (tigerSerialPortThread != null) {
            tigerSerialPortThread.interrupt();
        }

        if (mFileDescriptor != null) {
            close();
            mFileDescriptor = null;
        }
    }

    public boolean isOpen() {
        return mFileDescriptor != null;
    }

    public void start(GpioLines imu) {
        SerialListener tigerPortHandler = mDragonHardware.createReader(bus);

        // A null descriptor from the native open means no new reader thread is made and isOpen
        // stays false.
        mFileDescriptor = open(mDeviceFile.getAbsolutePath(),
                mBaud, FLAGS);
        if (mFileDescriptor != null) {
            tigerSerialPortThread = new SerialReaderThread(mFileDescriptor,tigerPortHandler, mDeviceFile.getAbsolutePath());


            // Create a receiving thread
            tigerSerialPortThread.start();
        }
    }

    public void setListener(SerialListener portListener){
        // Before a successful start there is no thread to hand the listener to, and it is ignored.
        if (tigerSerialPortThread != null) {
            tigerSerialPortThread.setListener(portListener);
        }
    }

    /**
     * Queues the command on the reader thread, which writes it on its next cycle; with the port not
     * open it is dropped.
     */
    public void write(SerialCommandAction command) {
        if (tigerSerialPortThread != null) {
            tigerSerialPortThread.enqueue(command);
        } else {
            AppLogger.warn(TAG, "Port not open; command dropped", "command", String.valueOf(command));
        }
    }
}

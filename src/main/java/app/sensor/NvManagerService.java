/*
 * Runs one laser session over its serial port. start powers the laser through the GPIO lines,
 * opens the port with them, writes the serial-number and firmware queries, and only then
 * subscribes to the bus. After that, bus events carry each incoming line to the parser and switch
 * measuring on or off. onDestroy undoes start in reverse order.
 */
package app.sensor;

import com.norvatra.dragon.events.sensors.laser.LaserReadEvent;
import com.norvatra.dragon.events.sensors.laser.LaserStartEvent;
import com.norvatra.dragon.events.sensors.laser.LaserStopEvent;
import com.norvatra.dragon.uart.TigerSerialPort;

import app.command.LfrCommand;
import app.command.Line0Command;
import app.command.Line1Command;
import app.command.SnrCommand;

import data.DataService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sensor.protocol.LaserLineHandler;

/**
 * The laser session: powers the laser, opens its port, asks for its serial number and firmware,
 * feeds every line it sends to the parser, and starts and stops measuring on LaserStartEvent and
 * LaserStopEvent.
 */
public class NvManagerService extends DataService implements SensorSession {
    private final LaserLineHandler parser;
    private final TigerSerialPort port;

    public NvManagerService(LaserLineHandler parser, TigerSerialPort port) {
        this.parser = parser;
        this.port = port;
    }

    @Override
    public void start() {
        getGpioLines().setLaserPwrOn();
        port.start(getGpioLines());
        port.write(new SnrCommand());
        port.write(new LfrCommand());
        // Registration comes last, so events are handled only after the queries are out. Because
        // LaserStartEvent is sticky, a start posted before this point is delivered as soon as
        // registration happens.
        getEventBus().register(this);
    }

    @Override
    public void stop() {
        // This only sends the stop-measuring command. The subscription, the port and the power
        // stay up until onDestroy.
        port.write(new Line0Command());
    }

    @Override
    public void onDestroy() {
        // This is the reverse of start: events stop before the port closes, and power is cut last.
        getEventBus().unregister(this);
        port.stop();
        getGpioLines().setLaserPwrOff();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(LaserReadEvent event) {
        parser.parseLine(event.getBuffer());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEventBackgroundThread(LaserStartEvent event) {
        port.write(new Line1Command());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(LaserStopEvent event) {
        port.write(new Line0Command());
    }
}

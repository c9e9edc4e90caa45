package standin.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the device stand-in (see DeviceStandIn): the laser range finder and its bootloader, on
 * the laser's serial node.
 * <ul>
 * <li>Power on: sends its boot line "RKY-HWV01 BL1 SN&lt;serial&gt; V&lt;firmware&gt;" and, for 2 s,
 * listens for "U", which enters the bootloader.</li>
 * <li>Bootloader: acknowledges "1" to "U", to the firmware header "$version,size,baud" and to each
 * Intel HEX line whose checksum is right ("0" if not); after the end record it runs the new
 * firmware: the header's version, announced by a new boot line.</li>
 * <li>Commands "$body*HH": L,1 / L,0 start and stop measuring (replies $L,1,OK / $L,0,OK); while
 * measuring it sends "$L,status,metres,snr" every 100 ms, computed from the target distance
 * (status 2 nearer than 0.1 m, 3 beyond 300 m); SNR, LFR, MMR answer the serial number, the
 * firmware version and the measurement mode; MMW,0|1 sets the mode and is echoed. Anything else,
 * a bad checksum, or any command while a fault code is set, is answered "$ERR,code".</li>
 * </ul>
 */
public class RockyLaser implements SerialEndpoint.LineHandler {
    static final double MIN_RANGE = 0.1;
    static final double MAX_RANGE = 300.0;

    private volatile double targetDistance = 25.0;
    private volatile String serialNumber = "RK00421";
    private volatile String firmwareVersion;
    private volatile String fault;
    private volatile int mode;
    private volatile boolean powered;
    private volatile boolean running = true;
    private volatile boolean measuring;
    private volatile long bootWindowEnd;
    private volatile boolean inBootloader;
    private volatile boolean headerReceived;
    private String pendingVersion;
    private int flashedLines;
    private final SerialEndpoint[] endpoints = new SerialEndpoint[2];
    private final List<String> commands = new ArrayList<>();

    RockyLaser(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        Thread ranging = new Thread(this::rangeLoop, "stand-in laser ranging");
        ranging.setDaemon(true);
        ranging.start();
    }

    void attach(int index, SerialEndpoint endpoint) {
        endpoints[index] = endpoint;
    }

    public void setTargetDistance(double metres) {
        targetDistance = metres;
    }

    public void setFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setSerialNumber(String serial) {
        serialNumber = serial;
    }

    /**
     * With a code set, every command is answered "$ERR,code"; null clears it.
     */
    public void setFault(String code) {
        fault = code;
    }

    /**
     * The bodies of the commands received since power on, in order.
     */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    public int getMode() {
        return mode;
    }

    public boolean isMeasuring() {
        return measuring;
    }

    /**
     * HEX lines taken by the bootloader since power on.
     */
    public int getFlashedLines() {
        return flashedLines;
    }

    void setPowered(boolean on) {
        if (on == powered) {
            return;
        }
        powered = on;
        measuring = false;
        inBootloader = false;
        if (on) {
            flashedLines = 0;
            synchronized (this) {
                commands.clear();
            }
            boot();
        }
    }

    private void boot() {
        bootWindowEnd = System.currentTimeMillis() + 2000;
        sendAll("RKY-HWV01 BL1 SN" + serialNumber + " V" + firmwareVersion + "\r\n");
    }

    private void sendAll(String text) {
        for (SerialEndpoint endpoint : endpoints) {
            if (endpoint != null) {
                endpoint.send(text);
            }
        }
    }

    @Override
    public void onLine(SerialEndpoint endpoint, String line) {
        if (!powered) {
            return;
        }
        if (inBootloader) {
            bootloaderLine(endpoint, line);
            return;
        }
        if (line.equals("U") && System.currentTimeMillis() < bootWindowEnd) {
            inBootloader = true;
            headerReceived = false;
            endpoint.send("1\r\n");
            return;
        }
        String body = SerialEndpoint.bodyOf(line);
        if (body == null) {
            endpoint.sendSentence("ERR,CS");
        } else if (fault != null) {
            endpoint.sendSentence("ERR," + fault);
        } else {
            command(endpoint, body);
        }
    }

    private void command(SerialEndpoint endpoint, String body) {
        synchronized (this) {
            commands.add(body);
        }
        switch (body) {
            case "L,1":
                endpoint.sendSentence("L,1,OK");
                measuring = true;
                break;
            case "L,0":
                measuring = false;
                endpoint.sendSentence("L,0,OK");
                break;
            case "SNR":
                endpoint.sendSentence("SNR," + serialNumber);
                break;
            case "LFR":
                endpoint.sendSentence("LFR," + firmwareVersion);
                break;
            case "MMR":
                endpoint.sendSentence("MMR," + mode);
                break;
            case "MMW,0":
            case "MMW,1":
                mode = body.charAt(4) - '0';
                endpoint.sendSentence(body);
                break;
            default:
                endpoint.sendSentence("ERR,UNKNOWN");
        }
    }

    private void bootloaderLine(SerialEndpoint endpoint, String line) {
        if (!headerReceived) {
            String[] header = line.split(",");
            if (line.startsWith("$") && header.length == 3) {
                pendingVersion = header[0].substring(1);
                headerReceived = true;
                endpoint.send("1\r\n");
            } else {
                endpoint.send("0\r\n");
            }
            return;
        }
        int[] record = parseHex(line);
        if (record == null) {
            endpoint.send("0\r\n");
            return;
        }
        // Unlike a real bootloader, this one writes nothing: a record with a good checksum is only
        // counted, and the end record (type 01) alone installs the header's version.
        flashedLines++;
        endpoint.send("1\r\n");
        if (record[3] == 1) {
            // end of file: run the new firmware
            firmwareVersion = pendingVersion;
            inBootloader = false;
            boot();
        }
    }

    /**
     * The bytes of an Intel HEX record ":LLAAAATT..CC", or null if it is not one or its checksum is
     * wrong.
     */
    private static int[] parseHex(String line) {
        if (!line.startsWith(":") || line.length() < 11 || line.length() % 2 == 0) {
            return null;
        }
        int[] bytes = new int[(line.length() - 1) / 2];
        int sum = 0;
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = Integer.parseInt(line.substring(1 + 2 * i, 3 + 2 * i), 16);
                sum += bytes[i];
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // Any record type passes, including ones Intel HEX does not define (it has 00 to 05); only
        // the checksum and the byte count are checked.
        return (sum & 0xff) == 0 && bytes[0] == bytes.length - 5 ? bytes : null;
    }

    /**
     * The reading the laser gives for its target now: "L,status,metres,snr".
     */
    String reading() {
        double d = targetDistance;
        int status = 0;
        double measured = d;
        if (d < MIN_RANGE) {
            status = 2;
            measured = 0;
        } else if (d > MAX_RANGE) {
            status = 3;
            measured = 0;
        }
        int snr = status == 0 ? (int) Math.max(1, Math.min(999, Math.round(2000 / (1 + d)))) : 0;
        return String.format(Locale.US, "L,%d,%.3f,%d", status, measured, snr);
    }

    void stop() {
        running = false;
    }

    private void rangeLoop() {
        while (running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            if (powered && measuring && !inBootloader) {
                for (SerialEndpoint endpoint : endpoints) {
                    if (endpoint != null) {
                        endpoint.sendSentence(reading());
                    }
                }
            }
        }
    }
}

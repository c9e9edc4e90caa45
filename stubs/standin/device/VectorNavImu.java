package standin.device;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the device stand-in (see DeviceStandIn): the IMU, a VectorNav-style sensor on its serial
 * node.
 * <ul>
 * <li>While powered (its power-down line low) and its asynchronous output on, it streams
 * "$VNYMR,yaw,pitch,roll,mag x3,accel x3,gyro x3,Sdddd" 20 times a second, computed from the
 * attitude it is set to: gravity and the earth's field (0.5 G, 60 degrees inclination, on magnetic
 * north) turned into the body frame (x forward, y right, z down); a shaken unit's accelerometer
 * also reads the jolts of the hand that holds it.</li>
 * <li>"$VNRRG,n": register 21 (field and gravity reference vectors), 23 (magnetometer calibration,
 * 12 values), 26 (reference frame rotation, 9 values) and any register written before.</li>
 * <li>"$VNWRG,n,...": stores the values and echoes the command; VNWNV, VNKMD echo; VNASY,0|1 stops
 * or resumes the stream. A bad checksum or an unknown command gets "$VNERR,code".</li>
 * </ul>
 */
public class VectorNavImu implements SerialEndpoint.LineHandler {
    static final double GRAVITY = 9.80665;
    static final double FIELD = 0.5;
    static final double INCLINATION = Math.toRadians(60);

    private volatile double yaw;
    private volatile double pitch;
    private volatile double roll;
    private volatile double shake;
    private long jolts;
    private volatile String quality = "S0000";
    private volatile boolean powered = true;
    private volatile boolean streaming = true;
    private volatile boolean running = true;
    private final Map<String, String> registers = new HashMap<>();
    private final SerialEndpoint[] endpoints = new SerialEndpoint[2];

    VectorNavImu() {
        registers.put("23", "1.000000,0.000000,0.000000,0.000000,1.000000,0.000000,0.000000,0.000000,1.000000,0.000000,0.000000,0.000000");
        registers.put("26", "1.000000,0.000000,0.000000,0.000000,1.000000,0.000000,0.000000,0.000000,1.000000");
        Thread stream = new Thread(this::streamLoop, "stand-in imu stream");
        stream.setDaemon(true);
        stream.start();
    }

    void attach(int index, SerialEndpoint endpoint) {
        endpoints[index] = endpoint;
    }

    /**
     * Heading (from magnetic north), pitch (nose up) and roll (right side down), in degrees.
     */
    public void setAttitude(double yawDegrees, double pitchDegrees, double rollDegrees) {
        yaw = yawDegrees;
        pitch = pitchDegrees;
        roll = rollDegrees;
    }

    /**
     * Shakes the unit as a hand holding it does: each reading's accelerometer gets a jolt of this
     * size (m/s^2) along the forward axis, alternately forward and back; 0 holds it still.
     */
    public void setShake(double jolt) {
        shake = jolt;
    }

    /**
     * The attitude solution's status code, "S0000" (good) to "S0003".
     */
    public void setQuality(String code) {
        quality = code;
    }

    public String getRegister(String id) {
        return registers.get(id);
    }

    void setPowered(boolean on) {
        powered = on;
    }

    /**
     * The body of the $VNYMR sentence for the attitude now.
     */
    String ymr() {
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch), r = Math.toRadians(roll);
        double cy = Math.cos(y), sy = Math.sin(y), cp = Math.cos(p), sp = Math.sin(p), cr = Math.cos(r), sr = Math.sin(r);
        // rows of the direction cosine matrix from north-east-down to the body frame
        double[][] c = {
                {cp * cy, cp * sy, -sp},
                {sr * sp * cy - cr * sy, sr * sp * sy + cr * cy, sr * cp},
                {cr * sp * cy + sr * sy, cr * sp * sy - sr * cy, cr * cp}};
        double[] field = {FIELD * Math.cos(INCLINATION), 0, FIELD * Math.sin(INCLINATION)};
        double[] up = {0, 0, -GRAVITY};
        double[] mag = new double[3], acc = new double[3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mag[i] += c[i][j] * field[j];
                acc[i] += c[i][j] * up[j];
            }
        }
        acc[0] += jolts++ % 2 == 0 ? shake : -shake;
        return String.format(Locale.US,
                "VNYMR,%+09.3f,%+08.3f,%+08.3f,%+07.4f,%+07.4f,%+07.4f,%+07.3f,%+07.3f,%+07.3f,%+08.6f,%+08.6f,%+08.6f,%s",
                yaw > 180 ? yaw - 360 : yaw, pitch, roll, mag[0], mag[1], mag[2], acc[0], acc[1], acc[2], 0.0, 0.0, 0.0, quality);
    }

    @Override
    public void onLine(SerialEndpoint endpoint, String line) {
        if (!powered) {
            return;
        }
        String body = SerialEndpoint.bodyOf(line);
        if (body == null) {
            endpoint.sendSentence("VNERR,04");
            return;
        }
        String[] parts = body.split(",", 3);
        switch (parts[0]) {
            case "VNRRG":
                String values = parts.length > 1 ? register(parts[1]) : null;
                endpoint.sendSentence(values == null ? "VNERR,05" : "VNRRG," + parts[1] + "," + values);
                break;
            case "VNWRG":
                if (parts.length == 3) {
                    registers.put(parts[1], parts[2]);
                    endpoint.sendSentence(body);
                } else {
                    endpoint.sendSentence("VNERR,05");
                }
                break;
            case "VNASY":
                // "VNASY,0" pauses the stream and "VNASY,1" resumes it
                streaming = !body.equals("VNASY,0");
                endpoint.sendSentence(body);
                break;
            case "VNWNV":
            case "VNKMD":
                endpoint.sendSentence(body);
                break;
            default:
                endpoint.sendSentence("VNERR,01");
        }
    }

    private String register(String id) {
        if (id.equals("21")) {
            return String.format(Locale.US, "%+.4f,%+.4f,%+.4f,%+.4f,%+.4f,%+.4f",
                    FIELD * Math.cos(INCLINATION), 0.0, FIELD * Math.sin(INCLINATION), 0.0, 0.0, GRAVITY);
        }
        return registers.get(id);
    }

    void stop() {
        running = false;
    }

    private void streamLoop() {
        while (running) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            if (powered && streaming) {
                String body = ymr();
                for (SerialEndpoint endpoint : endpoints) {
                    if (endpoint != null) {
                        endpoint.sendSentence(body);
                    }
                }
            }
        }
    }
}

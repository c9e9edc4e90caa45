/*
 * Stand-in for the unit's native library "device-io" (libdevice-io.so), which the app's native
 * methods bind to: the serial port open/close of com.norvatra.dragon.uart.TigerSerialPort, the
 * GPIO lines of TigerGPIOLines and OctopusGpioHelper, the HSI calibration routines of
 * com.norvatra.dragon.utils.HsiHelper and the compass maths of IkeCompassCalculator.
 *
 * - Serial: the path is opened as given; a Unix socket (the device stand-in's) is connected to,
 *   a tty is set raw at the baud rate asked for.
 * - GPIO: each line is a sysfs-like value file, <root>/sys/class/gpio/<line>/value, where <root> is
 *   the "dragon.device.root" system property (empty on a unit); the device stand-in watches them.
 * - Compass: bearing, pitch and roll (degrees) from the accelerometer and magnetometer vectors in
 *   the IMU's body frame (x forward, y right, z down), tilt-compensated.
 * - HSI: a plain stand-in for the vendor's hard/soft-iron library: it takes a magnetometer sample
 *   only when it adds coverage (farther than HSI_NEW from each one taken), averages the samples
 *   taken (hard iron = mean, soft iron = identity) and reports their spread.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/un.h>
#include <termios.h>
#include <unistd.h>

/* ---- serial ---------------------------------------------------------------------------- */

static speed_t to_speed(int baud) {
    switch (baud) {
        case 9600: return B9600;
        case 19200: return B19200;
        case 38400: return B38400;
        case 57600: return B57600;
        case 230400: return B230400;
        default: return B115200;
    }
}

static int open_port(const char *path, int baud, int flags) {
    struct stat st;
    if (stat(path, &st) == 0 && S_ISSOCK(st.st_mode)) {
        int fd = socket(AF_UNIX, SOCK_STREAM, 0);
        struct sockaddr_un addr;
        if (fd < 0) return -1;
        memset(&addr, 0, sizeof addr);
        addr.sun_family = AF_UNIX;
        strncpy(addr.sun_path, path, sizeof addr.sun_path - 1);
        if (connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
            close(fd);
            return -1;
        }
        return fd;
    }
    int fd = open(path, O_RDWR | O_NOCTTY | flags);
    if (fd < 0) return -1;
    if (isatty(fd)) {
        struct termios cfg;
        if (tcgetattr(fd, &cfg) == 0) {
            cfmakeraw(&cfg);
            cfsetispeed(&cfg, to_speed(baud));
            cfsetospeed(&cfg, to_speed(baud));
            tcsetattr(fd, TCSANOW, &cfg);
        }
    }
    return fd;
}

JNIEXPORT jobject JNICALL Java_com_norvatra_dragon_uart_TigerSerialPort_open(JNIEnv *env, jclass cls,
        jstring jpath, jint baud, jint flags) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    int fd = open_port(path, baud, flags);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (fd < 0) return NULL;
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID init = (*env)->GetMethodID(env, fdClass, "<init>", "()V");
    jfieldID field = (*env)->GetFieldID(env, fdClass, "fd", "I");
    jobject descriptor = (*env)->NewObject(env, fdClass, init);
    (*env)->SetIntField(env, descriptor, field, fd);
    return descriptor;
}

JNIEXPORT void JNICALL Java_com_norvatra_dragon_uart_TigerSerialPort_close(JNIEnv *env, jobject port) {
    jclass portClass = (*env)->GetObjectClass(env, port);
    jfieldID fdField = (*env)->GetFieldID(env, portClass, "mFileDescriptor", "Ljava/io/FileDescriptor;");
    jobject descriptor = (*env)->GetObjectField(env, port, fdField);
    if (descriptor == NULL) return;
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jfieldID field = (*env)->GetFieldID(env, fdClass, "fd", "I");
    int fd = (*env)->GetIntField(env, descriptor, field);
    if (fd >= 0) {
        shutdown(fd, SHUT_RDWR);
        close(fd);
    }
    (*env)->SetIntField(env, descriptor, field, -1);
}

/* ---- GPIO ------------------------------------------------------------------------------ */

static void line_path(JNIEnv *env, const char *line, char *out, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring root = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "dragon.device.root"), (*env)->NewStringUTF(env, ""));
    const char *r = (*env)->GetStringUTFChars(env, root, NULL);
    snprintf(out, size, "%s/sys/class/gpio/%s/value", r, line);
    (*env)->ReleaseStringUTFChars(env, root, r);
}

static jboolean write_line(JNIEnv *env, const char *line, int value) {
    char path[4096];
    line_path(env, line, path, sizeof path);
    FILE *f = fopen(path, "w");
    if (f == NULL) return JNI_FALSE;
    fprintf(f, "%d\n", value);
    fclose(f);
    return JNI_TRUE;
}

static jint read_line(JNIEnv *env, const char *line) {
    char path[4096];
    int value = -1;
    line_path(env, line, path, sizeof path);
    FILE *f = fopen(path, "r");
    if (f == NULL) return -1;
    if (fscanf(f, "%d", &value) != 1) value = -1;
    fclose(f);
    return value;
}

JNIEXPORT jint JNICALL Java_com_norvatra_dragon_uart_TigerGPIOLines_getLaserPwr(JNIEnv *env, jclass c) {
    return read_line(env, "laser_pwr");
}
JNIEXPORT jboolean JNICALL Java_com_norvatra_dragon_uart_TigerGPIOLines_setImuPwrOn(JNIEnv *env, jobject o) {
    return write_line(env, "imu_pdn", 0);
}
JNIEXPORT jboolean JNICALL Java_com_norvatra_dragon_uart_TigerGPIOLines_setImuPwrOff(JNIEnv *env, jobject o) {
    return write_line(env, "imu_pdn", 1);
}
JNIEXPORT jboolean JNICALL Java_com_norvatra_dragon_uart_TigerGPIOLines_setImuRstOn(JNIEnv *env, jobject o) {
    return write_line(env, "imu_rst", 1);
}
JNIEXPORT jboolean JNICALL Java_com_norvatra_dragon_uart_TigerGPIOLines_setImuRstOff(JNIEnv *env, jobject o) {
    return write_line(env, "imu_rst", 0);
}
JNIEXPORT jboolean JNICALL Java_com_norvatra_dragon_uart_TigerGPIOLines_setLaserPwrOn(JNIEnv *env, jobject o) {
    return write_line(env, "laser_pwr", 1);
}
JNIEXPORT jboolean JNICALL Java_com_norvatra_dragon_uart_TigerGPIOLines_setLaserPwrOff(JNIEnv *env, jobject o) {
    return write_line(env, "laser_pwr", 0);
}

JNIEXPORT void JNICALL Java_com_norvatra_dragon_uart_OctopusGpioHelper_setLaserPwr(JNIEnv *env, jclass c, jboolean on) {
    write_line(env, "laser_pwr", on ? 1 : 0);
}
JNIEXPORT jint JNICALL Java_com_norvatra_dragon_uart_OctopusGpioHelper_getLaserPwr(JNIEnv *env, jclass c) {
    return read_line(env, "laser_pwr");
}
JNIEXPORT void JNICALL Java_com_norvatra_dragon_uart_OctopusGpioHelper_setImuRst(JNIEnv *env, jclass c, jboolean on) {
    write_line(env, "imu_rst", on ? 1 : 0);
}
JNIEXPORT void JNICALL Java_com_norvatra_dragon_uart_OctopusGpioHelper_setImuPdn(JNIEnv *env, jclass c, jboolean on) {
    write_line(env, "imu_pdn", on ? 1 : 0);
}

/* ---- compass --------------------------------------------------------------------------- */

JNIEXPORT jdoubleArray JNICALL Java_com_norvatra_dragon_utils_IkeCompassCalculator_getBPRFromRawReading(
        JNIEnv *env, jobject o, jdoubleArray jacc, jdoubleArray jmag) {
    double a[3], m[3], bpr[3];
    (*env)->GetDoubleArrayRegion(env, jacc, 0, 3, a);
    (*env)->GetDoubleArrayRegion(env, jmag, 0, 3, m);
    /* At rest the accelerometer reads the reaction to gravity: (g sin p, -g sin r cos p, -g cos r cos p). */
    double roll = atan2(-a[1], -a[2]);
    double pitch = atan2(a[0], sqrt(a[1] * a[1] + a[2] * a[2]));
    /* Undo roll, then pitch, to bring the field into the level frame. */
    double vy = cos(roll) * m[1] - sin(roll) * m[2];
    double vz = sin(roll) * m[1] + cos(roll) * m[2];
    double hx = cos(pitch) * m[0] + sin(pitch) * vz;
    double bearing = atan2(-vy, hx) * 180.0 / M_PI;
    if (bearing < 0) bearing += 360.0;
    bpr[0] = bearing;
    bpr[1] = pitch * 180.0 / M_PI;
    bpr[2] = roll * 180.0 / M_PI;
    jdoubleArray result = (*env)->NewDoubleArray(env, 3);
    (*env)->SetDoubleArrayRegion(env, result, 0, 3, bpr);
    return result;
}

/* ---- HSI calibration (plain stand-in) ---------------------------------------------------- */

#define HSI_MAX 512
#define HSI_NEW 0.02
static double hsi_sum[3], hsi_sq[3], hsi_taken[HSI_MAX][3];
static int hsi_count;

JNIEXPORT void JNICALL Java_com_norvatra_dragon_utils_HsiHelper_VNHSI_1Init_13D(JNIEnv *env, jobject o, jfloatArray bpr) {
    memset(hsi_sum, 0, sizeof hsi_sum);
    memset(hsi_sq, 0, sizeof hsi_sq);
    hsi_count = 0;
}

/* Takes a $VNYMR sentence; its fields 4..6 are the magnetometer. Returns the new handle, 0 if rejected
 * (unreadable, or no new coverage: the unit has not turned since a sample taken). */
JNIEXPORT jint JNICALL Java_com_norvatra_dragon_utils_HsiHelper_VNHSI_1KM_13D(JNIEnv *env, jobject o, jstring jline, jint handle) {
    const char *line = (*env)->GetStringUTFChars(env, jline, NULL);
    double ypr[3], mag[3];
    int n = sscanf(line, "$VNYMR,%lf,%lf,%lf,%lf,%lf,%lf", &ypr[0], &ypr[1], &ypr[2], &mag[0], &mag[1], &mag[2]);
    (*env)->ReleaseStringUTFChars(env, jline, line);
    if (n != 6 || hsi_count >= HSI_MAX) return 0;
    for (int k = 0; k < hsi_count; k++) {
        double dx = mag[0] - hsi_taken[k][0], dy = mag[1] - hsi_taken[k][1], dz = mag[2] - hsi_taken[k][2];
        if (dx * dx + dy * dy + dz * dz < HSI_NEW * HSI_NEW) return 0;
    }
    for (int i = 0; i < 3; i++) {
        hsi_taken[hsi_count][i] = mag[i];
        hsi_sum[i] += mag[i];
        hsi_sq[i] += mag[i] * mag[i];
    }
    return ++hsi_count;
}

/* data[0..2]: the per-axis spread of the samples; returns the sample count. */
JNIEXPORT jint JNICALL Java_com_norvatra_dragon_utils_HsiHelper_VNHSI_1Get_1FOM_1Results(JNIEnv *env, jobject o, jint handle, jfloatArray data) {
    jsize size = (*env)->GetArrayLength(env, data);
    for (int i = 0; i < 3 && i < size && hsi_count > 0; i++) {
        double mean = hsi_sum[i] / hsi_count;
        jfloat spread = (jfloat) sqrt(fmax(0.0, hsi_sq[i] / hsi_count - mean * mean));
        (*env)->SetFloatArrayRegion(env, data, i, 1, &spread);
    }
    return hsi_count;
}

/* 3x3 soft-iron matrix (identity) followed by the hard-iron vector (the samples' mean). */
JNIEXPORT jfloatArray JNICALL Java_com_norvatra_dragon_utils_HsiHelper_VNHSI_1Get_1SiMatrixHiVector(JNIEnv *env, jobject o) {
    jfloat out[12] = {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0};
    for (int i = 0; i < 3 && hsi_count > 0; i++) out[9 + i] = (jfloat) (hsi_sum[i] / hsi_count);
    jfloatArray result = (*env)->NewFloatArray(env, 12);
    (*env)->SetFloatArrayRegion(env, result, 0, 12, out);
    return result;
}

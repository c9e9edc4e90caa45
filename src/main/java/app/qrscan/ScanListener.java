/*
 * Callbacks the QR scanner uses to filter codes, deliver them and report failures.
 */
package app.qrscan;

public interface ScanListener {
    boolean shouldAccept(String iss);
    void onCodeScanned(String iss);
    void onScanError();
}

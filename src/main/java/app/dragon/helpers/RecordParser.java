/*
 * Pulls fields out of comma- or space-separated text records. Inputs with too few fields throw
 * ArrayIndexOutOfBoundsException, and non-numeric fields throw NumberFormatException.
 */
package app.dragon.helpers;

public abstract class RecordParser {
    public static int parseHexField(String record) {
        String[] parts = record.split(",");
        // The third field is read as hex, so for "$A,12,1F" the result is 31.
        return Integer.parseInt(parts[2], 16);
    }

    public static int parseSecondField(String record) {
        String[] parts = record.split(",");
        return Integer.parseInt(parts[1]);
    }

    public static String parseFirstField(String record) {
        String[] parts = record.split(",");
        // Drops the first character of the first field, so "$A,12,1F" gives "A".
        return parts[0].substring(1);
    }

    public static String parseLineValue(String s) {
        // Takes the fourth space-separated token, drops its first character, and strips CR and LF.
        return s.split(" ")[3].substring(1).replace("\r", "").replace("\n", "");
    }

    public static boolean equalsNullSafe(String one, String two) {
        // Two nulls compare as not equal.
        return one != null && two != null && one.equals(two);
    }

    public static boolean isHwvHeader(String line) {
        String[] parts = line.split(" ");
        String token = parts[0];

        return token.contains("HWV0");
    }
}

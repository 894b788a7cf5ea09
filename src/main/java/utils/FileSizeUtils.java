package utils;

/**
 * Number parsing with a default for text that is not a number.
 */
public class FileSizeUtils {

    public static long parseLong(String value, long def) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int parseInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

}

/*
 * Static helpers: an empty check for strings, a random UUID, the device brand and manufacturer
 * read from Build, and a room id formatter that inserts dashes.
 */
package cn.priladex.manager.util;

import android.os.Build;

import java.util.UUID;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        if (s == null) return false;
        return s.length() > 0;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * ROOM ID 插入-
     *
     * @param roomID room id
     * @return xxx-xxxx-xxxx
     */
    public static String roomIdInsert_(String roomID) {
        if (!isNotEmpty(roomID)) return "";
        // Null or empty ids give "", and ids of three characters or fewer come back unchanged.
        if (roomID.length() <= 3) return roomID;
        StringBuilder builder;
        // 位于第三个数字的位置
        if (roomID.length() >= 8) {
            builder = new StringBuilder(roomID);
            builder.insert(3, "-");
            // Offset 8 counts the dash already inserted, so "12345678" becomes "123-45678" and
            // then "123-4567-8", and a shorter "1234" gets only "123-4".
            builder.insert(8, "-");
        } else {
            builder = new StringBuilder(roomID);
            builder.insert(3, "-");
        }
        return builder.toString();
    }
}

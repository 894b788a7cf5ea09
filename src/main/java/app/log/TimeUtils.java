/*
 * Turns epoch milliseconds, file modification times and durations into display strings, using
 * Locale.CHINA date patterns.
 */
package app.log;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatDate(long date) {
        return formatDatePattern(date, "yyyy-MM-dd");
    }

    public static String formatDatePattern(long date, String pattern) {
        return new SimpleDateFormat(pattern,
                Locale.CHINA).format(new Date(date));
    }

    /**
     * 获取文件的最后修改日期
     */
    public static String getFileDate(String fileFullName) {
        // Both an empty name and a missing file give "" rather than a date.
        if (TextUtils.isEmpty(fileFullName)) {
            return "";
        }
        File file = new File(fileFullName);
        if (file.exists()) {
            long lastModifiedTime = file.lastModified();
            return formatDate(lastModifiedTime);
        } else {
            return "";
        }
    }

    /**
     * The input is in seconds. 125 gives "2:05", 3725 gives "1:02:05" and 3600 gives "1:00:00".
     */
    public static String formatDuration(long duration) {
        long second = 0;
        long min = duration;
        long hour = 0;
        // Worked example: 65 seconds gives second 5 and min 1, with hour left at 0, which prints
        // "1:05".
        second = min % 60;
        min = min / 60;
        if (min >= 60) {
            hour = min / 60;
            min = min % 60;
        }
        String secondStr = String.valueOf(duration % 60);
        if (second <= 9)
            secondStr = "0" + secondStr;
        String minuteStr = String.valueOf(min);
        // Minutes get a leading zero only when an hour part is shown, so 125 gives "2:05" but 3725
        // gives "1:02:05".
        if (min <= 9 && hour > 0)
            minuteStr = "0" + minuteStr;
        String hourStr = String.valueOf(hour);
        if (hour <= 0)
            hourStr = "";
        if (!TextUtils.isEmpty(hourStr)) {
            hourStr += ":";
        }
        return hourStr + minuteStr + ":" + secondStr;
    }

    /**
     * The input is a millisecond count in text form.
     */
    public static String formatDurationString(String longDurationString) {
        String duration = "--:--";
        try {
            //先转换为秒
            long seconds = Long.parseLong(longDurationString) / 1000;

            // Anything below one second after the division, such as "999", becomes 0 and keeps
            // "--:--". Text that is not a number is caught below and gives the same result.
            if (seconds > 0) {
                duration = formatDuration(seconds);
            }

        } catch (Exception e) {
        }

        return duration;
    }

}

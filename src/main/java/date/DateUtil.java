package date;

import java.util.Date;

public class DateUtil {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Whole days from start to end.
     */
    public static long daysBetween(Date start, Date end) {
        return (end.getTime() - start.getTime()) / DAY;
    }
}

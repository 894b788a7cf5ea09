/*
 * Checks the duration and file-size formatters against worked values.
 */
package app.log;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FormatTest {

    @Test
    public void durationsRollOverToHoursAtSixtyMinutes() {
        assertEquals("59:59", TimeUtils.formatDuration(3599));
        assertEquals("1:00:00", TimeUtils.formatDuration(3600));
    }

    @Test
    public void fileSizesKeepTheirFraction() {
        // 1536 is 1.5 × 1024 and 2621440 is 2.5 × 1048576, so each size keeps its half.
        assertEquals("1.5kb", FileUtils.formatFileSize(1536));
        assertEquals("2.5M", FileUtils.formatFileSize(2621440));
    }
}

/*
 * Turns day-month-year text into a Date using the platform's SimpleDateFormat.
 */
package tesla.lanrelor.com.teslaui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers.
 */
public class DateUtil {
    /**
     * "2018-3-7" (or "2018-03-07") to midnight of that day; text that does not parse gives the
     * current time.
     */
    public static Date String2Date(String str) {
        try {
            // A new formatter is made per call since SimpleDateFormat is not thread-safe; its
            // default leniency rolls "2018-2-30" over to 2 March.
            return new SimpleDateFormat("yyyy-M-d").parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }
}

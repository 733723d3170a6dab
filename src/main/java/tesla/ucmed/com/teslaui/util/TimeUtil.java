/*
 * Turns a timestamp in seconds into a short label, using the device's default time zone and the
 * year, month, day and yesterday strings from resources. Both methods compare the time against a
 * series of boundaries on a single Calendar that starts at now and is then moved to midnight
 * today, midnight yesterday and midnight on the first of January of this year. The first boundary
 * the time lies after picks the format. getChatTimeStr uses the same buckets as getTimeStr but
 * adds the clock time.
 */
package tesla.ucmed.com.teslaui.util;

import com.taobao.weex.WXEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tesla.ucmed.com.teslaui.R;

/**
 * 处理时间
 */
public class TimeUtil {
    private TimeUtil() {

    }

    /**
     * Returned for a zero timestamp, which is treated as having no time at all.
     */
    private static String NONE = "";

    public static String getTimeStr(long time) {
        String result;
        if (time == 0) {
            result = NONE;
        } else {
            Calendar calendarToday = Calendar.getInstance();
            // The input is seconds since the epoch, so multiplying gives milliseconds; for
            // example, 90 becomes 90000.
            time *= 1000;
            Calendar calendarTime = Calendar.getInstance();
            calendarTime.setTimeInMillis(time);
            Date timeDate = calendarTime.getTime();
            // A time later than now, for example from a clock that is ahead, gets the full
            // year-month-day form.
            if (calendarToday.before(calendarTime)) {
                result = new SimpleDateFormat("yyyy" + WXEnvironment.getApplication().getResources().getString(R.string.time_year) + "MM" + WXEnvironment.getApplication().getResources().getString(R.string.time_month) + "dd" + WXEnvironment.getApplication().getResources().getString(R.string.time_day)).format(timeDate);
            } else {
                // Truncates now to midnight. The later checks use before(), which is strict, so a
                // time at exactly midnight falls through to the yesterday check.
                calendarToday.set(Calendar.HOUR_OF_DAY, 0);
                calendarToday.set(Calendar.MINUTE, 0);
                calendarToday.set(Calendar.SECOND, 0);
                calendarToday.set(Calendar.MILLISECOND, 0);
                if (calendarToday.before(calendarTime)) {
                    result = new SimpleDateFormat("HH:mm").format(timeDate);
                } else {
                    // Moves the boundary to midnight yesterday; a time after that but not after
                    // today's midnight shows only the yesterday label, with no clock time.
                    calendarToday.add(Calendar.DATE, -1);
                    if (calendarToday.before(calendarTime)) {
                        result = WXEnvironment.getApplication().getResources().getString(R.string.time_yesterday);
                    } else {
                        // The day shift is undone first so that the year is today's and not
                        // yesterday's; otherwise, on the first of January, the boundary would land
                        // in the previous year. The time fields stay at zero, so the boundary is
                        // midnight on the first of January.
                        calendarToday.add(Calendar.DATE, 1);
                        calendarToday.set(Calendar.DATE, 1);
                        calendarToday.set(Calendar.MONTH, Calendar.JANUARY);
                        if (calendarToday.before(calendarTime)) {
                            // Times from earlier this year show month and day without leading
                            // zeros and without a year, and anything older falls back to the full
                            // date.
                            result = new SimpleDateFormat("M" + WXEnvironment.getApplication().getResources().getString(R.string.time_month) + "d" + WXEnvironment.getApplication().getResources().getString(R.string.time_day)).format(timeDate);
                        } else {
                            result = new SimpleDateFormat("yyyy" + WXEnvironment.getApplication().getResources().getString(R.string.time_year) + "MM" + WXEnvironment.getApplication().getResources().getString(R.string.time_month) + "dd" + WXEnvironment.getApplication().getResources().getString(R.string.time_day)).format(timeDate);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the same buckets as getTimeStr, but every past bucket except today also appends HH:mm,
     * so yesterday at 18:05 reads as the yesterday label, a space, then 18:05.
     */
    public static String getChatTimeStr(long time) {
        String result;
        if (time == 0) {
            result = NONE;
        } else {
            Calendar calendarToday = Calendar.getInstance();
            time *= 1000;
            Calendar calendarTime = Calendar.getInstance();
            calendarTime.setTimeInMillis(time);
            Date timeDate = calendarTime.getTime();
            if (calendarToday.before(calendarTime)) {
                result = new SimpleDateFormat("yyyy" + WXEnvironment.getApplication().getResources().getString(R.string.time_year) + "MM" + WXEnvironment.getApplication().getResources().getString(R.string.time_month) + "dd" + WXEnvironment.getApplication().getResources().getString(R.string.time_day)).format(timeDate);
            } else {
                calendarToday.set(Calendar.HOUR_OF_DAY, 0);
                calendarToday.set(Calendar.MINUTE, 0);
                calendarToday.set(Calendar.SECOND, 0);
                calendarToday.set(Calendar.MILLISECOND, 0);
                if (calendarToday.before(calendarTime)) {
                    result = new SimpleDateFormat("HH:mm").format(timeDate);
                } else {
                    calendarToday.add(Calendar.DATE, -1);
                    if (calendarToday.before(calendarTime)) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                        // A separate HH:mm formatter is used because the localized yesterday
                        // string is put in front of the formatted time instead of going through a
                        // date pattern.
                        result = WXEnvironment.getApplication().getResources().getString(R.string.time_yesterday) + " " + dateFormat.format(timeDate);
                    } else {
                        calendarToday.add(Calendar.DATE, 1);
                        calendarToday.set(Calendar.DATE, 1);
                        calendarToday.set(Calendar.MONTH, Calendar.JANUARY);
                        if (calendarToday.before(calendarTime)) {
                            result = new SimpleDateFormat("M" + WXEnvironment.getApplication().getResources().getString(R.string.time_month) + "d" + WXEnvironment.getApplication().getResources().getString(R.string.time_day) + " HH:mm").format(timeDate);
                        } else {
                            result = new SimpleDateFormat("yyyy" + WXEnvironment.getApplication().getResources().getString(R.string.time_year) + "MM" + WXEnvironment.getApplication().getResources().getString(R.string.time_month) + "dd" + WXEnvironment.getApplication().getResources().getString(R.string.time_day) + " HH:mm").format(timeDate);
                        }
                    }
                }

            }
        }

        return result;
    }

}

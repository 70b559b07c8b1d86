package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Date helpers for the week's stored dates (CurrentDate is yyyy-MM-dd). */
public final class DateUtils {

    /** The day a yyyy-MM-dd text names; today when the text does not parse. */
    public static Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            // keeps today
        }
        return calendar;
    }
}

/*
 * Decides at most once per day-stamp whether to show an update notification. It first checks the
 * NotifyMe preference and connectivity, then saves the day-stamp. It then works out from the week
 * type and the stored date whether a new week may have started, and fetches the current week text
 * from the server. It notifies only when a new week is due and the fetched text differs from the
 * stored FullMlzUpdateText. fetchWeek leaves its result in weekText and weekFetchFailed, and
 * checkAndNotify reads both right after calling it.
 */
package app.messages;

import app.net.RemoteTextLoader;
import app.ui.EmojiInitializer;
import app.ui.NotificationHelper;

import android.content.Context;
import android.content.SharedPreferences;

import raltanix.courses.malazim.R;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class WeekCheckNotifier {
    public final Context context;
    public SharedPreferences prefs;
    public String weekText;
    /**
     * This flag is set to true only when host 1 also answers with the error marker or an empty
     * body. An exception inside fetchWeek leaves it unchanged.
     */
    public boolean weekFetchFailed = false;
    public String storedDate;
    public Date storedDateValue;

    public WeekCheckNotifier(Context context) {
        this.context = context;
    }

    // fetches the week text, falling back to the second host
    public final void fetchWeek(int loadFrom) {
        URL url;
        Context ctx = context;

        try {
            if (loadFrom == 0) {
                url = new URL(ctx.getResources().getString(R.string.url_server_0) + "mlz/" + "mlz_week.php");

            } else {
                url = new URL(ctx.getResources().getString(R.string.url_server_1) + "mlz/" + "mlz_week.php");
            }

            weekText = RemoteTextLoader.fetchText(url);
            // An empty body counts as a failure, the same as the error marker.
            if (weekText.equals("&&&ERROR&&&") || weekText.isEmpty()) {
                // try the second host
                if (loadFrom == 0) {
                    // The call for host 1 sets weekFetchFailed itself: a success there clears the
                    // flag and a failure sets it.
                    fetchWeek(1);
                }
                // no answer from either host
                else
                    weekFetchFailed = true;
            } else {
                weekFetchFailed = false;
            }
        } catch (Exception e) {
        }

    }


    public final void checkAndNotify() {
        Context ctx = context;

        SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        this.prefs = prefs;
        boolean notifyMe = prefs.getBoolean("NotifyMe", true);
        // The default is an empty string, which fails to parse below and so counts as a new week.
        storedDate = prefs.getString("CurrentDate", "");

        EmojiInitializer checkNetwork = new EmojiInitializer(ctx, 0);
        boolean connected = checkNetwork.checkConnectivity(0);

        // OK to Notify ?
        if (!notifyMe || !connected) {
            return;
        } else {

            // has device checked today ?
            String dayChecked = prefs.getString("MlzCheckedToday", "");
            String todayString = "";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);
                Date date = new Date();
                todayString = dateFormat.format(date);
            } catch (Exception e) {
            }

            // replace Arabic-Indic digits with ASCII digits
            todayString = todayString.replace("٠", "0");
            todayString = todayString.replace("١", "1");
            todayString = todayString.replace("٢", "2");
            todayString = todayString.replace("٣", "3");
            todayString = todayString.replace("٤", "4");
            todayString = todayString.replace("٥", "5");
            todayString = todayString.replace("٦", "6");
            todayString = todayString.replace("٧", "7");
            todayString = todayString.replace("٨", "8");
            todayString = todayString.replace("٩", "9");

            // The stamp is saved before the fetch, so whatever the outcome, the rest of this block
            // does not run again until the day-stamp changes.
            if (dayChecked.isEmpty() || !dayChecked.equals(todayString)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("MlzCheckedToday", todayString);
                editor.apply();

                // This method reads FullMlzUpdateText and CurrentDate but never writes them.
                String storedWeekText = prefs.getString("FullMlzUpdateText", "");
                boolean shouldCheck = false;
                boolean newWeek = false;
                int numOfDaysForCurrMlz = prefs.getInt("NumOfDaysForCurrMlz", 0);
                int daysToNewWeek = 0;

                int mlzType = prefs.getInt("WeekType", 0);
                // With no day count stored, shouldCheck is set without looking at any dates.
                if (numOfDaysForCurrMlz != 0) {
                    boolean knownType = true;

                    // These are thresholds in days by week type. For example, with 7 days, types 1
                    // and 2 give 5, type 3 gives 2, and types 4 and 5 give max(3, 2) = 3. With 14
                    // days, type 5 gives max(7, 9) = 9. Any other type skips the date test and
                    // counts as a new week.
                    if (mlzType == 1 || mlzType == 2)
                        daysToNewWeek = numOfDaysForCurrMlz - 2;
                    else if (mlzType == 3)
                        daysToNewWeek = numOfDaysForCurrMlz - 5;

                    else if (mlzType == 4 || mlzType == 5)
                        daysToNewWeek = Math.max(numOfDaysForCurrMlz / 2, numOfDaysForCurrMlz - 5);
                    else
                        knownType = false;

                    if (knownType) {
                        // difference between storedDate and Today
                        Calendar calendar = Calendar.getInstance();
                        Date currentDate = calendar.getTime();
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        long days = 0;
                        // a stored date that cannot be parsed counts as a new week
                        newWeek = true;
                        try {

                            // If parsing fails, newWeek stays true. Later steps only ever set it
                            // to true, so the result is a new week whatever storedDateValue holds.
                            storedDateValue = formatter.parse(storedDate);
                            newWeek = false;
                        } catch (ParseException e) {
                        }

                        try {
                            // A null storedDateValue throws here, and the catch treats that as a
                            // new week.
                            long diff = currentDate.getTime() - storedDateValue.getTime();

                            // Truncating division turns milliseconds into whole days; for example,
                            // 3.9 days elapsed gives 3, which is below a threshold of 5 and so is
                            // not a new week.
                            days = diff / 1000;
                            days = days / 60;
                            days = days / 60;
                            days = days / 24;
                            if (days >= daysToNewWeek)
                                newWeek = true;
                        } catch (Exception e) {
                            newWeek = true;
                        }
                    } else {
                        newWeek = true;
                    }

                    if (newWeek == true) {
                        shouldCheck = true;
                    }
                } else {
                    shouldCheck = true;
                }


                // fetch the week text to see if it has changed
                boolean changed = false;
                // The week text is fetched whether or not shouldCheck is set; only the final test
                // combines the two.
                fetchWeek(0);

                // compare with old text
                try {
                    if (weekFetchFailed == false) {
                        // Both texts are trimmed, so whitespace at either end does not count as a
                        // change. A failed fetch, or an exception here, leaves changed false.
                        if (storedWeekText.trim().compareTo(weekText.trim()) != 0)
                            changed = true;
                    }
                } catch (Exception e) {
                }

                if (shouldCheck && changed == true) {
                    NotificationHelper notifier = new NotificationHelper(ctx);
                    notifier.showUpdateNotification();
                }

            }
        }
    }
}

package update;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.UpdateTask;
import app.ui.WeekFragment;

/**
 * Runs a week update for a WeekFragment: start() loads the week text on the executor (UpdateTask
 * mode 0), then check() turns it into the fragment's fields on the main thread and saves them.
 *
 * The week text is what the server sends for mlz/mlz_week.php: fields separated by "___", in
 * this order (a text with fewer fields leaves the rest empty, numbers 0):
 * <pre>
 * WeekType___CurrentMlz1___CurrentMlz2___CurrentDate___CurrentDateHijri___NumOfDaysForCurrMlz
 *     ___CurrentQ1___CurrentQ2___OthersTxt1___OthersTxt2___OthersTxtNew
 * </pre>
 * WeekType 1-8 picks the week screen's layout (0: no update); CurrentMlz1/2 are lesson ids;
 * CurrentDate is yyyy-MM-dd, the day the week starts; CurrentDateHijri is shown as it is;
 * NumOfDaysForCurrMlz is how many days the week's content stays valid; CurrentQ1/Q2 are the
 * memorise and review texts; OthersTxt1/2 are the title and content of types 3-6 (a link for 4,
 * HTML for 6); OthersTxtNew is the Ramadan day list for type 7 (a JSON array of objects with id,
 * day, page, pg, from, to) or the lesson ids for type 8 ("3, 7, 12"). Each field is trimmed. The
 * whole text is stored as FullMlzUpdateText, which later texts are compared with. So "0___0",
 * the fragment's initial remoteText, is a text with no update.
 */
public final class UpdateChecker {
    public final WeekFragment owner;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateChecker(WeekFragment owner) {
        this.owner = owner;
    }

    public final void start() {
        executor.execute(new UpdateTask(this, 0));
        executor.shutdown();
    }

    /**
     * Fills the fragment's week fields from the loaded text and saves them. A text that is not in
     * the format (such as "&&&ERROR&&&" when both servers failed) throws; with no connection
     * ("no_conn") nothing is parsed and saveUpdate shows nothing.
     */
    public final void check() {
        WeekFragment fragment = owner;
        String text = fragment.remoteText;
        if (!text.equals("no_conn")) {
            String[] fields = text.trim().split("___", -1);
            int weekType = Integer.parseInt(field(fields, 0, "0"));
            int firstMlzId = Integer.parseInt(field(fields, 1, "0"));
            int secondMlzId = Integer.parseInt(field(fields, 2, "0"));
            int validDays = Integer.parseInt(field(fields, 5, "0"));
            fragment.weekType = weekType;
            fragment.firstMlzId = firstMlzId;
            fragment.secondMlzId = secondMlzId;
            fragment.gregorianDate = field(fields, 3, "");
            fragment.hijriDate = field(fields, 4, "");
            fragment.validDays = validDays;
            fragment.memorizeText = field(fields, 6, "");
            fragment.reviewText = field(fields, 7, "");
            fragment.othersTitle = field(fields, 8, "");
            fragment.othersContent = field(fields, 9, "");
            fragment.othersNewText = field(fields, 10, "");
            fragment.fullUpdateText = text;
        }
        fragment.saveUpdate();
    }

    private static String field(String[] fields, int index, String missing) {
        return index < fields.length ? fields[index].trim() : missing;
    }
}

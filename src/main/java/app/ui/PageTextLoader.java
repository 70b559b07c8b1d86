/*
 * Reads all page text of one lesson and passes it to ContentActivity to copy or share. Step 0 runs
 * on the PageTextTask executor: it reads the rows, stores the joined text in the task and posts
 * step 1 to the task's main-looper handler. Step 1 copies when type is 1 and shares otherwise.
 */
package app.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import raltanix.courses.malazim.ContentActivity;

/** Runnable loading page text for copy/share in {@link ContentActivity}. */
@SuppressWarnings("WeakerAccess")
public final class PageTextLoader implements Runnable {

    public final PageTextTask task;
    public final int step;

    public PageTextLoader(PageTextTask task, int step) {
        this.step = step;
        this.task = task;
    }

    @Override
    public void run() {
        switch (this.step) {
            default:
                final PageTextTask loaded = this.task;
                final ContentActivity activity = loaded.activity;
                try {
                    // Type 1 copies; every other type shares.
                    if (loaded.type == 1) {
                        activity.copyText(loaded.text);
                    } else {
                        activity.shareText(loaded.text);
                    }
                } catch (Exception ignored) {}
                break;
            case 0:
                final PageTextTask task = this.task;
                final StringBuilder stringBuilder = new StringBuilder();

                try {
                    // mlzId is an int, so id 12 gives "... where mlz_id = 12".
                    final String query = "SELECT trim(mlz_content) from malazim_pages where mlz_id = " + task.mlzId;
                    // The database opens read-write.
                    final SQLiteDatabase db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    final Cursor cursor = db.rawQuery(query, null);

                    while (cursor.moveToNext()) {
                        // Each row is preceded by a backslash and the letter n as two separate
                        // characters, not a newline. Rows "a" and "b" give backslash, n, a,
                        // backslash, n, b.
                        stringBuilder.append("\\n").append(cursor.getString(0));
                    }

                    cursor.close();
                    db.close();
                } catch (Exception ignored) {
                }

                // Stored and posted even after a failure, so step 1 may deliver partial or empty
                // text.
                task.text = stringBuilder.toString();
                task.handler.post(new PageTextLoader(task, 1));
                break;
        }
    }
}

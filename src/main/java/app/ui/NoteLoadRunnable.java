/*
 * Loads the note for one mlz_id in two steps. Step 0 runs on the NoteTask's executor, reads the
 * notes column into noteTask.noteText, and posts step 1 to the main-looper handler. Any other step
 * writes that text into the activity's noteView and shuts down the executor of
 * activity.notesLoader.
 */
package app.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import raltanix.courses.malazim.NotesActivity;

public class NoteLoadRunnable implements Runnable {
    private final NoteTask noteTask;
    final int step;

    public NoteLoadRunnable(NoteTask noteTask, int step) {
        this.step = step;
        this.noteTask = noteTask;
    }

    @Override
    public void run() {

        switch (step) {
            case 0: {
                int id = noteTask.mlzId;
                String note = "";
                String query = "";
                try {
                    // The int id is joined into the SQL. When there is no matching row, or on any
                    // error, note stays empty, so the view is cleared.
                    query = "select notes from notes where mlz_id =" + id;
                    SQLiteDatabase malazm_db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                    Cursor cursor = malazm_db.rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        note = cursor.getString(0);
                        
                    }
                    cursor.close();
                    malazm_db.close();
                } catch (Exception e) {
                    
                }
                noteTask.noteText = note;


                noteTask.handler.post(new NoteLoadRunnable(noteTask, 1));
                break;
            }
            default:
                NotesActivity activity = noteTask.activity;
                String noteText = noteTask.noteText;
                // Runs on the main looper, because NoteTask's handler is bound to it, so setting
                // the view's text here is allowed.
                activity.noteView.setText(noteText);
                NoteTask loader = activity.notesLoader;
                // This is the executor that ran step 0 only if the activity stored this same
                // NoteTask in notesLoader.
                loader.executor.shutdown();
                break;
        }

    }
}

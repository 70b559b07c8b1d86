/*
 * Handles the answer to a confirm-delete dialog for one message. On yes, it deletes the row whose
 * msg_id equals the id given at construction, shows a toast on success, and starts a new
 * LoadRunnable so the fragment's list is rebuilt. The no button does nothing.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

public class DeleteClickListener implements DialogInterface.OnClickListener {
    private final int id;
    private final MessagesFragment fragment;

    public DeleteClickListener(MessagesFragment fragment, int id) {
        this.fragment = fragment;
        this.id = id;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                //Yes button clicked
                boolean done = false;
                // The int id is joined into the statement as a number. An id with no matching row
                // deletes nothing, does not throw, and still counts as done.
                String query = "delete from messages where msg_id = " + id;
                SQLiteDatabase malazm_db = null;
                try {
                    malazm_db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                    malazm_db.execSQL(query);
                    done = true;
                } catch (Exception e) {
                }
                // The close sits outside the try, so the handle returned by openDatabase is
                // released even when execSQL fails.
                if (malazm_db != null) malazm_db.close();
                if (done)
                    Toast.makeText(fragment.getContext(), fragment.getResources().getString(R.string.message_is_deleted), Toast.LENGTH_LONG).show();
                // The reload runs even when the delete failed. The new task must be stored in
                // fragment.loadTask, because LoadRunnable's update step shuts down that field's
                // executor.
                BackgroundTask reloadTask = new BackgroundTask(fragment);
                fragment.loadTask = reloadTask;
                reloadTask.executor.execute(new LoadRunnable(reloadTask, LoadRunnable.LOAD));
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;
        }

    }
}

/*
 * Handles a confirmation dialog's button press in one of two ways. When kind is 0, it casts target
 * to ContentActivity and deletes that activity's bookmark through MalazmDatabase.deleteBook; on
 * success it also resets the bookmark menu icon. For any other kind, it casts target to
 * MessagesFragment, runs a delete on the messages table and starts a fresh load of the fragment's
 * list. Only BUTTON_POSITIVE has any effect in either branch.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
   /**
    * Picks the branch in onClick, so it must match the runtime type of target or the cast there
    * throws ClassCastException.
    */
   public final int kind;
   public final Object target;

   public ConfirmDialogListener(int kind, Object target) {
      super();
      this.kind = kind;
      this.target = target;
   }

   // kind 0 removes the current bookmark, any other kind clears all messages
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      Object target = this.target;
      if (kind == 0) {
         ContentActivity activity = (ContentActivity)target;
         // Only the positive button removes the bookmark; any other button does nothing.
         if (which == DialogInterface.BUTTON_POSITIVE) {
            int bookmarkId = activity.bookmarkId;
            int result = MalazmDatabase.deleteBook(bookmarkId);
            // Success is only a result equal to 1; any other value leaves bookmarkId and the icon
            // as they were and shows the failure toast.
            if (result == 1) {
               Toast removedToast = Toast.makeText(activity.activity, "تم الالغاء ", Toast.LENGTH_LONG);
               removedToast.show();
               // Zero marks the activity as having no bookmark, and the menu icon goes back to the
               // plain bookmark drawable, tinted with the reading title color.
               activity.bookmarkId = 0;
               activity.bookmarkItem.setIcon(R.drawable.ic_bookmark);
               activity.bookmarkItem.getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.reading_title_text), PorterDuff.Mode.SRC_IN);
            } else {
               Toast failedToast = Toast.makeText(activity.activity, "لم يتم الالغاء ", Toast.LENGTH_LONG);
               failedToast.show();
            }
         }
      } else {
         MessagesFragment fragment = (MessagesFragment)target;
         // Only the positive button clears the messages; any other button leaves them untouched.
         if (which == DialogInterface.BUTTON_POSITIVE) {
            SQLiteDatabase sqliteDB = null;
            int deleted = 0;

            try {
               sqliteDB = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
               sqliteDB.execSQL("delete from messages");
               // Set only after execSQL returns. An exception from opening the database or
               // deleting is caught and dropped, so deleted stays 0 and no toast appears.
               deleted = 1;
            } catch (Exception ignored) {
            }

            if (sqliteDB != null) {
               sqliteDB.close();
            }

            if (deleted != 0) {
               Toast deletedToast = Toast.makeText(fragment.getContext(), fragment.getResources().getString(R.string.msg_deleted), Toast.LENGTH_LONG);
               deletedToast.show();
            }

            // The reload runs whether or not the delete succeeded. The new task is stored in
            // fragment.loadTask before a LoadRunnable is queued on its executor.
            BackgroundTask loadTask = new BackgroundTask(fragment);
            fragment.loadTask = loadTask;
            loadTask.executor.execute(new LoadRunnable(loadTask, 0));
         }
      }
   }
}

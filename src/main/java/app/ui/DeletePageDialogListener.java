/*
 * On the positive button, removes the activity's current page from the bookmark store and from the
 * tmp_mlz table. It then reloads that page asynchronously through a new EmojiMatcher kept as the
 * activity's pageLoader. Any other button returns without changing anything.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import raltanix.courses.malazim.ContentActivity;

public final class DeletePageDialogListener implements DialogInterface.OnClickListener {
   public final ContentActivity activity;
   public final ContentActivity callback;

   public DeletePageDialogListener(ContentActivity activity, ContentActivity callback) {
      super();
      this.activity = activity;
      this.callback = callback;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if (which != DialogInterface.BUTTON_POSITIVE) {
         return;
      }
      ContentActivity activity = this.activity;
      int malazimId = activity.malazimId;
      int pageIndex = activity.pageIndex;
      StringBuilder builder = new StringBuilder("delete from tmp_mlz where mlz_id = ");
      builder.append(malazimId);
      builder.append(" and page_no = ");
      // The query matches page_no against pageIndex + 1, so pageIndex 4 deletes the row with
      // page_no 5. deleteBookAdv below receives the unadjusted index.
      builder.append(pageIndex+1);
      String query = builder.toString();
      MalazmDatabase.deleteBookAdv(malazimId, pageIndex);
      SQLiteDatabase sqliteDB = null;

      try {
         sqliteDB = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
         sqliteDB.execSQL(query);
      } catch (Exception ignored) {
      }

      // Errors from opening the database or running the delete are caught and ignored, and the
      // page reload below runs either way.
      if (sqliteDB != null) {
         sqliteDB.close();
      }

      this.activity.pageLoader = new EmojiMatcher( this.activity.malazimId,  this.activity.pageIndex, 2, this.callback);
      this.activity.pageLoader.runAsync();
   }
}

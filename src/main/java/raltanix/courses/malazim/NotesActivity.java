/*
 * Edits the single note kept for one booklet, identified by the mlz_id extra. On a fresh start
 * NoteTask loads the saved note on its executor; after recreation the text saved in
 * onSaveInstanceState is restored instead. Saving rejects some character sequences, then inserts
 * or updates the notes row for that mlz_id and closes the screen.
 */
package raltanix.courses.malazim;

import app.ui.MalazmDatabase;
import app.ui.NoteLoadRunnable;
import app.ui.NoteTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class NotesActivity extends AppCompatActivity implements View.OnClickListener {
	public TextView noteView;
	public SharedPreferences prefs;
	public MalazmDatabase dbHelper;
	public NoteTask notesLoader;
	public int mlzId = 0;
	public String mlzName = "";
	 @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_notes);
		if (prefs.getBoolean("keepScreenOn", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		Locale locale = new Locale("ar");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		Intent intent = getIntent();
		// A missing mlz_id reads as 0, and a missing mlz_name reads as null, which shows as empty
		// text.
		mlzId = intent.getIntExtra("mlz_id", 0);
		mlzName = intent.getStringExtra("mlz_name");

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");

		TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(getResources().getString(R.string.mynotes_2));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		View subtitle =  toolbar.findViewById(R.id.toolbar_subtitle);
		if (subtitle != null) { subtitle.setVisibility(View.GONE); }

		TextView notesBook = findViewById(R.id.notesBook);
		notesBook.setText(mlzName);

		noteView = findViewById(R.id.textField);
		MaterialButton saveNotes = findViewById(R.id.saveNotes);
		saveNotes.setOnClickListener(this);
		dbHelper = new MalazmDatabase(this);

		if (savedInstanceState != null) {
			noteView.setText(savedInstanceState.getCharSequence("textValue"));
			// Returning here skips the database load, so the load cannot overwrite the restored,
			// possibly unsaved text.
			return;
		}
		notesLoader = new NoteTask(mlzId, this);
		notesLoader.executor.execute(new NoteLoadRunnable(notesLoader, 0));
		}

	 @Override
	 public final void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 outState.putCharSequence("textValue", noteView.getText());
	 }

	 @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
	  switch (menuItem.getItemId()) {
      case android.R.id.home:
		finish();
      break;
     }
     // Every item is reported as handled; only home closes the screen.
     return true;
    }

	 @Override
	 public final void onResume() { System.gc(); super.onResume(); }

	 @Override
	 public final void onPause() { super.onPause(); System.gc(); }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.saveNotes:
			String note = noteView.getText().toString();
			// Any of --, ///, a backslash, %%, && or @@ blocks the save. For example, a--b shows
			// the error toast and the screen stays open.
			if (note.contains("--") || note.contains("///") || note.contains("\\")
					|| note.contains("%%") || note.contains("&&") || note.contains("@@")) {
				Toast.makeText(this, "خطأ في الادخال !", Toast.LENGTH_LONG).show();
				return;
			}

			MalazmDatabase db = this.dbHelper;
			int mlz_id = this.mlzId;

			SQLiteDatabase sqliteDb = null;
			Cursor c = null;

    		try {
    			// Only the integer id is joined into this query; the note text goes through bind
    			// arguments below.
    			String sql = "select notes from notes where mlz_id =" + mlz_id;
    			Object[] bindArgs;
    			// Opens the helper's database file directly, read-write and without localized
    			// collators; it is closed in finally.
    			sqliteDb = SQLiteDatabase.openDatabase(db.databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    			c = sqliteDb.rawQuery(sql, null);
    			// Insert the first note of this booklet, otherwise replace the saved one.
    			if (c.getCount() <= 0) {
    				sql = "insert into notes(mlz_id,notes) values(?,?)";
    				bindArgs = new Object[] {mlz_id, note};
    			} else {
    				sql = "update notes set notes = ? where mlz_id = ?";
    				bindArgs = new Object[] {note, mlz_id};
    			}
    		 sqliteDb.execSQL(sql, bindArgs);
    		} catch (Exception e) {
    			// The screen closes whether or not the note could be saved.
    		} finally {
    			if (sqliteDb != null) sqliteDb.close();
    			if (c != null) c.close();
    		} finish();
		break;
		}
	}
}

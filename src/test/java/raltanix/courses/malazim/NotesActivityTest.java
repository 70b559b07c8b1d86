/*
 * Robolectric tests of NotesActivity, the note editor for the entry named by the mlz_id and
 * mlz_name extras. Each test opens entry 3 with open(), edits through save() and reads the notes
 * table directly with stored(), so the saved row is checked as well as the screen.
 */
package raltanix.courses.malazim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.MalazmDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** NotesActivity on the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {
    private Application app;

    @Before
    public void prepare() {
        app = RuntimeEnvironment.getApplication();
        MalazmDatabase helper = new MalazmDatabase(app);
        helper.prepareDatabase();
        helper.close();
    }

    private ActivityController<NotesActivity> open() throws Exception {
        Intent intent = new Intent(app, NotesActivity.class).putExtra("mlz_id", 3).putExtra("mlz_name", "الزكاة");
        ActivityController<NotesActivity> controller = Robolectric.buildActivity(NotesActivity.class, intent).setup();
        // Waits on the activity's note loader, so any stored note is already in noteView before
        // the caller asserts on it.
        ContentActivityTest.drain(controller.get().notesLoader.executor);
        return controller;
    }

    private static String stored() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, 0);
        Cursor c = db.rawQuery("select notes from notes where mlz_id = 3", null);
        // Null when entry 3 has no row; otherwise the first row's text with "+" appended if a
        // second row exists, so an exact match proves there is a single row.
        String note = c.moveToFirst() ? c.getString(0) + (c.moveToNext() ? "+" : "") : null;
        c.close();
        db.close();
        return note;
    }

    private static NotesActivity save(NotesActivity a, String text) {
        a.noteView.setText(text);
        a.findViewById(R.id.saveNotes).performClick();
        return a;
    }

    @Test
    public void savesInsertsThenUpdatesAndLoadsTheNote() throws Exception {
        // The note contains apostrophes, so quoted text must be saved intact; a successful save
        // finishes the screen.
        assertTrue(save(open().get(), "ملاحظة 'أولى'").isFinishing());
        assertEquals("ملاحظة 'أولى'", stored());
        NotesActivity again = open().get();
        assertEquals("الزكاة", ((android.widget.TextView) again.findViewById(R.id.notesBook)).getText().toString());
        assertEquals("ملاحظة 'أولى'", again.noteView.getText().toString());
        // A second save must replace the row: a duplicate insert would make stored() return the
        // text followed by "+".
        save(again, "ثانية");
        assertEquals("ثانية", stored());
    }

    @Test
    public void rejectsMarkedTextAndKeepsTheScreen() throws Exception {
        NotesActivity a = open().get();
        // Each input doubles one marked character; each must get the error toast, keep the screen
        // open and write nothing to the table.
        for (String bad : new String[] {"a--b", "a///b", "a\\b", "a%%b", "a&&b", "a@@b"}) {
            // Cleared each round so the latest toast belongs to this save alone.
            ShadowToast.reset();
            save(a, bad);
            assertEquals("خطأ في الادخال !", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        assertEquals(null, stored());
    }

    @Test
    public void recreationKeepsTheTypedText() throws Exception {
        ActivityController<NotesActivity> controller = open();
        controller.get().noteView.setText("لم تحفظ بعد");
        // Nothing was saved, so the typed text can only come back through the activity's saved
        // state.
        controller.recreate();
        assertEquals("لم تحفظ بعد", controller.get().noteView.getText().toString());
    }
}

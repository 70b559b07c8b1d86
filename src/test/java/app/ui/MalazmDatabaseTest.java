/*
 * Robolectric tests that drive MalazmDatabase's static reads and writes against the database the
 * helper prepares before every test. One test covers each area: an edited page taking the place of
 * the original, letter folding in both search modes, round trips of bookmarks, marks and messages,
 * month groups opening their lessons, and a version change that replaces the database file while
 * carrying user rows across. exec runs raw SQL on the file at MalazmDatabase.databasePath. pages
 * reduces search results to a sorted "mlzId/page" string, so the assertions do not depend on
 * result order.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import model.MalazmSummary;
import model.MessageItem;
import model.MonthGroupItem;
import model.SearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MalazmDatabaseTest {
    private Application app;

    @Before
    public void prepare() {
        app = RuntimeEnvironment.getApplication();
        // Preparing before every test means each test starts from the prepared file.
        // prepareDatabase closes its helper afterwards, so the static calls and exec open the file
        // themselves.
        prepareDatabase();
    }

    private void prepareDatabase() {
        MalazmDatabase helper = new MalazmDatabase(app);
        helper.prepareDatabase();
        helper.close();
    }

    private static void exec(String sql) {
        // Flags 0 is SQLiteDatabase.OPEN_READWRITE. The handle is opened and closed for each
        // statement, so none stays open between the static calls being tested.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, 0);
        db.execSQL(sql);
        db.close();
    }

    private static String pages(String search, int mode) {
        // A TreeSet sorts the entries and drops duplicates, so a page returned twice appears once,
        // and toString gives a fixed form such as "[1/1, 1/2]".
        Set<String> found = new TreeSet<>();
        for (SearchResult r : MalazmDatabase.searchPages(search, mode)) found.add(r.mlzId + "/" + r.page);
        return found.toString();
    }

    @Test
    public void editedPageTakesTheOriginalsPlace() {
        assertEquals("أركان الإيمان", MalazmDatabase.getPageContent(1, 0).title);
        // Two saves to page 0 of lesson 1: the second replaces the first, and the read returns it
        // in place of the bundled page.
        MalazmDatabase.saveTmpPage(1, 0, "a");
        MalazmDatabase.saveTmpPage(1, 0, "b * X1Xc'X2X");
        MalazmDatabase.updateLastPage(1, 2);
        // The text does not come back exactly as saved: the lone asterisk is read back as three,
        // while the quote and the X markers are unchanged.
        assertEquals("b *** X1Xc'X2X", MalazmDatabase.getPageContent(1, 0).text);
        // The value given to updateLastPage(1, 2) appears as pageNumber on page 0's content.
        assertEquals(2, MalazmDatabase.getPageContent(1, 0).pageNumber);
        assertTrue(MalazmDatabase.getPageContent(1, 1).text.startsWith("الركن"));
        // Asking for page 3 of lesson 1, where the test expects no row, returns null rather than
        // an empty object.
        assertEquals(null, MalazmDatabase.getPageContent(1, 3));
    }

    @Test
    public void searchFoldsLettersInBothModes() {
        // Lesson 5 has only a bare alef; lesson 1 page 2 has the word three times.
        assertEquals("[1/1, 1/2, 1/3, 5/1]", pages(" الإيمان", 0));
        // The query has no leading space here, yet it matches the same pages as the spaced query
        // above. label holds the match count as a string, "3" for lesson 1 page 2.
        for (SearchResult r : MalazmDatabase.searchPages("الإيمان", 0)) if (r.mlzId == 1 && r.page == 2) assertEquals("3", r.label);
        // In mode 0, the spelling ending in ه still finds four pages in lessons 3 and 69. Mode 1
        // finds the exact word only on 69/2, and its three-letter stem alone finds nothing, so
        // mode 1 matches whole words.
        assertEquals("[3/1, 3/2, 69/1, 69/2]", pages("زكاه", 0));
        assertEquals("[69/2]", pages("زكاة", 1));
        assertEquals("[]", pages("زكا", 1));
    }

    @Test
    public void bookmarksAndMessagesRoundTrip() {
        // The reading screen's insert: max(id)+1 is NULL on the empty table.
        exec("insert into book SELECT (select max(id) from book)+1, mlz_id, mlz_name, 2, datetime() FROM malazm WHERE mlz_id = 67");
        int id = MalazmDatabase.findBookId(67, 2);
        assertTrue(id > 0);
        // mlzName comes from the malazm row copied by the insert's select, not from a value the
        // test supplies.
        assertEquals("فضل الصيام", MalazmDatabase.getBooks().get(0).mlzName);
        MalazmDatabase.deleteBook(id);
        assertEquals(0, MalazmDatabase.findBookId(67, 2));

        MalazmDatabase.insertBookAdv(68, 1, "m1");
        assertEquals(1, MalazmDatabase.getBookAdvList().get(0).pageNo);
        MalazmDatabase.deleteBookAdv(68, 1);
        assertTrue(MalazmDatabase.getBookAdvList().isEmpty());

        MalazmDatabase.insertMessage(5, "أ", "2024-01-01", "ب");
        MalazmDatabase.insertMessage(7, "ت", "2024-02-01", "ث");
        assertTrue(MalazmDatabase.hasMessageNumber(5));
        assertFalse(MalazmDatabase.hasMessageNumber(6));
        List<MessageItem> messages = MalazmDatabase.getAllMessages();
        // Message 7, which also has the later date, comes first in getAllMessages.
        assertEquals(7, messages.get(0).messageNumber);
        // The messages screen deletes by the number a header shows.
        exec("delete from messages where msg_id = " + messages.get(0).id);
        messages = MalazmDatabase.getAllMessages();
        assertEquals(1, messages.size());
        // Only message 5 is left after its neighbour is deleted by id, and its text field is the
        // fourth argument given to insertMessage.
        assertEquals("ب", messages.get(0).text);
    }

    @Test
    public void monthGroupsOpenTheirLessons() {
        // Two sets collect the lesson ids reached through each calendar, so the two can be
        // compared at the end.
        Set<Integer> hijri = new TreeSet<>(), gregorian = new TreeSet<>();
        // The codes go on as MonthClickListener and DataLoader pass them.
        for (MonthGroupItem g : MalazmDatabase.getHijriMonthGroups()) {
            // Group month and year are strings. They are parsed to ints for the Hijri query.
            List<MalazmSummary> lessons = MalazmDatabase.getMalazmByHijriDate(Integer.parseInt(g.month), Integer.parseInt(g.year));
            // Each group's name must end with "(count) ", trailing space included, where count is
            // the number of lessons that group opens.
            assertTrue(g.name, g.name.endsWith("(" + lessons.size() + ") "));
            for (MalazmSummary s : lessons) hijri.add(s.id);
            if (g.month.equals("9")) assertTrue(g.name.startsWith("رمضان") && lessons.size() == 4);
        }
        for (MonthGroupItem g : MalazmDatabase.getGregorianMonthGroups()) {
            // The Gregorian query takes the month as a string, rebuilt from the parsed int, so a
            // code such as "03" is passed as "3".
            List<MalazmSummary> lessons = MalazmDatabase.getMalazmByDate(Integer.parseInt(g.month) + "", Integer.parseInt(g.year));
            assertTrue(g.name, g.name.endsWith("(" + lessons.size() + ") "));
            for (MalazmSummary s : lessons) gregorian.add(s.id);
        }
        // Both calendars must reach exactly these nine lessons and no others.
        assertEquals("[1, 2, 3, 4, 5, 67, 68, 69, 91]", hijri.toString());
        assertEquals(hijri, gregorian);
    }

    @Test
    public void newAppVersionReplacesTheDatabaseButKeepsUserRows() {
        // The SQL '' escape stores the name x'y. It is checked after the replacement to show that
        // quoting survives the replay.
        exec("insert into book values (3, 1, 'x''y', 0, datetime())");
        MalazmDatabase.insertMessage(4, "أ", "2024-01-01", "ب 'ت'");
        MalazmDatabase.insertBookAdv(2, 1, "m9");
        MalazmDatabase.saveTmpPage(2, 1, "ث");
        MalazmDatabase.updateLastPage(2, 1);
        // With the version unchanged the file is kept, so the last page set to 1 above still
        // shows.
        prepareDatabase(); // same version: the file stays
        assertEquals(1, MalazmDatabase.getPageContent(2, 0).pageNumber);

        // Raising the package's versionCode through the shadow is what makes the next
        // prepareDatabase replace the file and record the new version under "VersionCodeDB".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        prepareDatabase();
        assertEquals(2, app.getSharedPreferences("prefs", 0).getInt("VersionCodeDB", 0));
        // The last page saved by updateLastPage is not carried over, and reads 0 again. The saved
        // page text, the books, the messages and the marks are carried over.
        assertEquals(0, MalazmDatabase.getPageContent(2, 0).pageNumber);
        assertEquals("x'y", MalazmDatabase.getBooks().get(0).mlzName);
        assertEquals("ب 'ت'", MalazmDatabase.getAllMessages().get(0).text);
        assertEquals("m9", MalazmDatabase.getBookAdvs().get(0).id);
        assertEquals("ث", MalazmDatabase.getPageContent(2, 1).text);

        // A saved row that clashes with one already there skips only itself.
        MalazmDatabase helper = new MalazmDatabase(app);
        helper.bookStatements = new ArrayList<>(Arrays.asList("insert into book (id,mlz_id,pageNo) values (3,1,0)"));
        helper.messageStatements = new ArrayList<>(Arrays.asList("insert into messages (msg_num) values (5)"));
        helper.bookAdvStatements = new ArrayList<>();
        helper.tmpPageStatements = new ArrayList<>();
        helper.applyStatements();
        assertTrue(MalazmDatabase.hasMessageNumber(5));
    }
}

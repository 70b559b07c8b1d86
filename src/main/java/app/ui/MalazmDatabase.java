/*
 * Wraps an SQLite file kept under the app's external files directory. Each static method opens it
 * by path, runs one query or statement built by string concatenation, maps the rows into model
 * objects and closes it again. The constructor sets the shared static databasePath that every
 * static method reads, so an instance must be built before any of them can work. prepareDatabase
 * replaces the file with the bundled asset when the app version code differs from the one kept in
 * preferences or when the file will not open, then rebuilds the full-text tables and replays saved
 * user rows. The four statement lists carry those rows from buildRestoreStatements, which runs on
 * the old file before it is deleted, to applyStatements, which runs on the new copy.
 */
package app.ui;

import content.PageContent;
import model.BookAdvRecord;
import model.BookmarkRecord;
import model.MasterRecord;
import model.MalazmSummary;
import model.MessageItem;
import model.MonthGroupItem;
import model.SearchResult;
import model.TmpPageRecord;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Covers deprecated members used below, such as PackageInfo.versionCode and finalize.
 */
@SuppressWarnings("deprecation")
public final class MalazmDatabase extends SQLiteOpenHelper {

    /**
     * Every static method reads this. It is empty until the constructor runs, so a call made
     * earlier fails to open the file and ends in that method's catch.
     */
    public static String databasePath = "";
    /**
     * These four lists are filled by buildRestoreStatements from the old file and replayed by
     * applyStatements on the fresh copy. They stay null unless prepareDatabase saw a version
     * change.
     */
    public ArrayList<String> bookStatements;
    public ArrayList<String> messageStatements;
    public ArrayList<String> bookAdvStatements;
    public ArrayList<String> tmpPageStatements;
    public final Context context;

    public MalazmDatabase(Context context) {
        // Registers the helper under the name "mlz" with schema version 1. onCreate and onUpgrade
        // are empty, so the helper itself never creates or migrates tables.
        super(context, "mlz", null, 1);
        this.context = context;

        // The working file is in the app-specific external files directory, not in the helper's
        // own database path. Every method therefore opens it by path with openDatabase, and
        // getReadableDatabase would reach a different file.
        databasePath = context.getExternalFilesDir(null) + File.separator + "mlz";
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads every stored message, highest msg_num first. Returns an empty list when the table has
     * no rows but null on any error, so callers must check for null.
     */
    public static ArrayList<MessageItem> getAllMessages() {
        ArrayList<MessageItem> result = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // NO_LOCALIZED_COLLATORS opens the file read-write, because OPEN_READWRITE is zero,
            // without adding the LOCALIZED collation. The same flag is used throughout.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // Columns are read by position below, so reordering this SELECT list breaks the
            // mapping.
            cursor = database.rawQuery("SELECT  msg_id as _id,msg_num,msg_title,msg_content,msg_date,msg_read FROM messages order by msg_num desc", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int num = cursor.getInt(1);
                String msgTitle = cursor.getString(2);
                String msgContent = cursor.getString(3);
                String msgDate = cursor.getString(4);
                int msgRead = cursor.getInt(5);
                // MessageItem takes the read flag before title, content and date, which differs
                // from the column order of the query.
                result.add(new MessageItem(id, num, msgRead, msgTitle, msgContent, msgDate));
            }
        } catch (SQLException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block closes the cursor and then the database on every path, including
            // the early null returns from the catch blocks.
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Searches page contents of malazm joined with malazim_pages. Mode 0 matches the term
     * anywhere, and any other mode matches it only as a separate word. Both sides are folded the
     * same way before comparing, and each row carries a count of matches on that page.
     */
    public static ArrayList<SearchResult> searchPages(String search, int mode) {
        ArrayList<SearchResult> result = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {

            // Normalize alef, yeh, waw and teh marbuta variants so the search ignores them
            search = search.trim();
            search = search.replace("\u0623", "\u0627");
            search = search.replace("\u0625", "\u0627");
            search = search.replace("\u0622", "\u0627");
            search = search.replace("\u0649", "\u064a");
            search = search.replace("\u0626", "\u064a");
            search = search.replace("\u0624", "\u0648");
            search = search.replace("\u0629", "\u0647");
            // Escaping runs after normalization, so the doubled quotes reach every literal the
            // term is pasted into below.
            search = escapeQuotes(search);

            // The nested replace calls apply in SQL the same letter folding done to the term
            // above. They also strip the Arabic marks U+064B to U+0652, the tatweel U+0640 and
            // '~'. counter is the folded length minus the length with every occurrence removed,
            // divided by the term length. For example, folded content "abcab" with the term "ab"
            // gives (5 - 1) / 2 = 2.
            String sql = "SELECT       malazm.mlz_id as _id, mlz_name,mlz_page, ((LENGTH(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', ''))) - LENGTH(REPLACE(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', ''),'"
                    + search + "',''))) / LENGTH('" + search
                    + "') as counter from malazm join malazim_pages on malazm.mlz_id = malazim_pages.mlz_id";

            // In mode 0 the term is matched as a substring of the folded content, so a term inside
            // a longer word also counts.
            if(mode == 0){
                sql += " WHERE        (replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', '')  LIKE '%"
                        + search + "%')";
            }
            else{
                // Whole-word mode matches a row when any of seven patterns matches. Each pattern
                // puts a space, comma, period or Arabic comma (U+060C) around the term, as in '
                // term ', ' term,', ',term ' or '.term '. Every pattern needs a character before
                // the term, so a term that opens the whole content does not match here.
                sql += " WHERE        (replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', '') LIKE '% "
                        + search
                        + " %') || (replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', '') LIKE '% "
                        + search
                        + ",%') || (replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', '') LIKE '% "
                        + search
                        + ".%') || (replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', '') LIKE '%,"
                        + search
                        + " %') || (replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', '') LIKE '% "
                        + search
                        + "\u060c%') || (replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', '') LIKE '%\u060c"
                        + search
                        + " %') || (replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(mlz_content,'\u0649','\u064a'),'\u0626','\u064a'),'\u0629','\u0647'),'\u0624','\u0648'), '\u0623', '\u0627'), '\u0622', '\u0627'), '\u0625', '\u0627'),'\u064c', ''),'\u064f', ''),'\u064b', ''),'\u064e', ''),'\u064d', ''),'\u0650', ''),'\u0652', ''),'~', ''),'\u0651', ''),'\u0640', '') LIKE '%."
                        + search + " %')";
            }
            // The file is opened only after the SQL is built. An exception while normalizing, such
            // as trim on a null search, therefore returns null without touching the database.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery(sql + "", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                int page = cursor.getInt(2);
                // counter is read as text and holds the occurrence count computed in the SELECT.
                String counter = cursor.getString(3);
                result.add(new SearchResult(id, page, name, counter));
            }
        } catch (SQLException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Searches the FTS4 tables virtual_mlz and virtual_mlz_pg built by createVirtualTables. Before
     * those tables exist the query throws and null is returned. Unlike searchPages, no letter
     * folding is applied.
     */
    public static ArrayList<SearchResult> searchVirtualPages(String search, int mode) {
        ArrayList<SearchResult> result = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            search = search.trim();
            search = escapeQuotes(search);
            // counter uses the raw content: (LENGTH(content) - LENGTH(content with the term
            // removed)) / LENGTH(term). For example, 10 characters holding a 3-letter term twice
            // give (10 - 4) / 3 = 2.
            String sql = "SELECT  virtual_mlz.mlz_id as _id, mlz_name,mlz_page, (LENGTH(mlz_content) - LENGTH(REPLACE(mlz_content,'" + search + "',''))) / LENGTH('" + search+ "') as counter from virtual_mlz join virtual_mlz_pg on virtual_mlz.mlz_id = virtual_mlz_pg.mlz_id";
            // Mode 0 puts the term in a quoted phrase with a trailing *, an FTS prefix query, so
            // longer words that start with it also match. Otherwise the quoted phrase must match
            // whole tokens.
            if(mode == 0)
                sql += " WHERE        (mlz_content MATCH '\"" + search + "*\"')";
            else
                sql += " WHERE        (mlz_content MATCH '\"" + search + "\"')";
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery(sql + "", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                int page = cursor.getInt(2);
                String counter = cursor.getString(3);
                result.add(new SearchResult(id, page, name, counter));
            }
        } catch (SQLException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Saves an edited page into tmp_mlz, which getPageContent prefers over the original. pageNo is
     * zero-based here and is stored plus one to match the one-based mlz_page numbers. INSERT OR
     * REPLACE overwrites a row that conflicts on a unique key, and errors are swallowed.
     */
    public static void saveTmpPage(int mlzId, int pageNo, String textContent) {
        SQLiteDatabase database = null;
        // Each '*' becomes '***' and each '<br/>' becomes the two characters backslash and n.
        // Quote escaping runs after these replacements.
        String sql = "INSERT OR REPLACE INTO  tmp_mlz(mlz_id,page_no,mlz_content) VALUES(" + mlzId + "," + (pageNo + 1) + ",'" + escapeQuotes(textContent.replace("*", "***").replace("<br/>", "\\n")) + "')";

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            database.execSQL(sql);
        } catch (Exception ignored) {
        }

        if (database != null) database.close();
    }

    /**
     * Writes lastPage into malazm.last_time_page, the value getPageContent returns. The number is
     * stored as given, with no plus-one shift.
     */
    public static void updateLastPage(int mlzId, int lastPage) {
        SQLiteDatabase database = null;
        String sql = "update malazm set last_time_page = " + lastPage + " where mlz_id = " + mlzId;

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            database.execSQL(sql);
        } catch (Exception ignored) {
        }

        if (database != null) database.close();
    }

    /**
     * Adds a message with msg_read set to 0. Text fields are escaped, so quotes in them are stored
     * intact. Any failure is ignored, so the caller cannot tell whether the row was written.
     */
    public static void insertMessage(int num, String title, String date, String content) {
        SQLiteDatabase database = null;
        String sql = "insert into messages (msg_num,msg_title,msg_date,msg_read,msg_content) values(" + num + ",'" + escapeQuotes(title) + "','" + escapeQuotes(date) + "',0,'" + escapeQuotes(content) + "')";

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            database.execSQL(sql);
        } catch (Exception ignored) {
        }

        if (database != null) database.close();
    }

    /**
     * Inserts by table column order: id, mlz_id, page_no, then the local time as 'YYYY-MM-DD
     * HH:MM:SS'. That format sorts by time as text, which the newest-first order of getBookAdvList
     * relies on.
     */
    public static void insertBookAdv(int mlzId, int pageNo, String id) {
        SQLiteDatabase database = null;
        String sql = "INSERT OR REPLACE INTO book_adv values( '" + escapeQuotes(id) + "'," + mlzId + "," + pageNo + ",datetime('now', 'localtime'))";

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            database.execSQL(sql);
        } catch (Exception ignored) {
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Returns true only when the count query gives a positive number. An empty cursor or any error
     * gives false.
     */
    public static boolean hasMessageNumber(int num) {

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {

            // Msg_num still matches msg_num because SQLite column names are case-insensitive.
            String sql = "SELECT  count(*) as _id FROM messages where Msg_num = " + num;
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery(sql, null);
            // count(*) yields exactly one row, so the loop body runs once and returns from inside
            // the try. The finally block still closes the cursor and the database.
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } catch (SQLException e) {
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return false;
    }

    /**
     * Builds FTS4 copies of malazm names and malazim_pages contents for searchVirtualPages. Any
     * error, including a missing source table, ends the method silently.
     */
    public static void createVirtualTables() {
        SQLiteDatabase database = null;


        try {

            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            database.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS virtual_mlz USING fts4(mlz_id, mlz_name)");
            // Each call copies all source rows again, whether or not the table already existed, so
            // a second call leaves every row twice. prepareDatabase calls it only right after its
            // copy step.
            database.execSQL("insert into virtual_mlz SELECT mlz_id , mlz_name FROM  malazm");
            database.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS virtual_mlz_pg USING fts4(mlz_id,mlz_page, mlz_content)");
            database.execSQL("insert into virtual_mlz_pg SELECT mlz_id, mlz_page, mlz_content FROM  malazim_pages");


        } catch (SQLException e) {
            return;
        } catch (Exception e) {
            return;
        } finally {
            if (database != null) database.close();
        }

    }

    /**
     * Returns 1 when the delete ran, even if no row had that id. Returns 0 only when opening or
     * executing threw.
     */
    public static int deleteBook(int id) {
        SQLiteDatabase database = null;
        String sql = "delete from book where id = " + id;

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            database.execSQL(sql);
        } catch (Exception ignored) {
            return 0;
        } finally {
            if (database != null) database.close();
        }

        return 1;
    }

    /**
     * Removes the book_adv rows for that page. pageNo is compared as given, the same number
     * insertBookAdv stored.
     */
    public static void deleteBookAdv(int mlzId, int pageNo) {
        SQLiteDatabase database = null;
        String sql = "delete from book_adv WHERE (mlz_id =" + mlzId + " and page_no = " + pageNo + ")";

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            database.execSQL(sql);
        } catch (Exception ignored) {
        } finally {
            if (database != null) database.close();
        }

    }

    /**
     * Lists book_adv entries with their malazm names, newest book_date first, skipping id 0. On
     * error it returns the rows read so far instead of null.
     */
    public static ArrayList<BookmarkRecord> getBookAdvList() {

        ArrayList<BookmarkRecord> books = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // The inner join drops book_adv rows whose mlz_id has no malazm row.
            cursor = database.rawQuery("SELECT id as _id, book_adv.mlz_id, mlz_name, book_date,page_no FROM book_adv  join malazm on book_adv.mlz_id = malazm.mlz_id where not id = 0 order by book_date desc", null);
            while (cursor.moveToNext()) {
                books.add(new BookmarkRecord(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
            }
        } catch (Exception e) {
            return books;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }

        return books;
    }

    /**
     * Reads every book_adv row as stored, including id 0 and rows with no matching malazm, so
     * buildRestoreStatements can copy the whole table. Unlike getBookAdvList, id is read as text.
     */
    public static ArrayList<BookAdvRecord> getBookAdvs() {

        ArrayList<BookAdvRecord> books = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery("SELECT id as _id, mlz_id,page_no, book_date FROM book_adv ", null);
            while (cursor.moveToNext()) {

                String id = cursor.getString(0);
                int mlzId = cursor.getInt(1);
                int pageNo = cursor.getInt(2);
                String date = cursor.getString(3);

                books.add(new BookAdvRecord(mlzId, pageNo, id, date));
            }
        } catch (Exception e) {
            return books;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }

        return books;
    }

    /**
     * Returns each m_master row as a MasterRecord holding name and id. Returns null on error.
     */
    public static ArrayList<MasterRecord> getMasterList() {
        ArrayList<MasterRecord> result = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery("SELECT m_id as _id,m_name from m_master", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                result.add(new MasterRecord(name, id));
            }
        } catch (SQLException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Groups malazm rows by the Gregorian year and month of mlz_date and builds one labelled
     * MonthGroupItem per group. The item's codes are the arguments getMalazmByDate expects.
     */
    public static ArrayList<MonthGroupItem> getGregorianMonthGroups() {
        ArrayList<MonthGroupItem> monthGroupItems = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // A mlz_date of four characters or fewer is taken as a bare year, with Month_ null and
            // Year_ the text itself. Longer values go through strftime. A null mlz_date makes the
            // length test null, so the else branches run and strftime gives null for both, which
            // puts all undated rows in one group. For example, '2010-03-15' gives ('03', '2010')
            // and '1995' gives (null, '1995').
            cursor = database.rawQuery("select case when length(mlz_date) <= 4 then null else  strftime('%m', mlz_date) end as Month_ , case when length(mlz_date) <= 4 then mlz_date else strftime('%Y', mlz_date) end  as Year_,count(mlz_id) as numbers_ from malazm group by Year_,Month_ order by Year_,Month_", null);
            while (cursor.moveToNext()) {
                String month = "0";
                String year = "0";
                String monthCode = "0";
                if (cursor.getString(0) == null) month = "0";
                else
                    month = cursor.getString(0);

                String monthAr;
                // Maps the two-digit month from strftime to its Arabic Gregorian month name. A
                // null month, set to "0" above, falls to the empty default.
                switch (month) {
                    case "01":
                        monthAr = "يناير";
                        break;
                    case "02":
                        monthAr = "فبراير";
                        break;
                    case "03":
                        monthAr = "مارس";
                        break;
                    case "04":
                        monthAr = "أبريل";
                        break;
                    case "05":
                        monthAr = "مايو";
                        break;
                    case "06":
                        monthAr = "يونيو";
                        break;
                    case "07":
                        monthAr = "يوليو";
                        break;
                    case "08":
                        monthAr = "اغسطس";
                        break;
                    case "09":
                        monthAr = "سبتمبر";
                        break;
                    case "10":
                        monthAr = "اكتوبر";
                        break;
                    case "11":
                        monthAr = "نوفمبر";
                        break;
                    case "12":
                        monthAr = "ديسمبر";
                        break;
                    default:
                        monthAr = "";
                        break;
                }

                // A separator follows the month name only when there is one, so year-only and
                // undated labels start with the year.
                if(!monthAr.isEmpty())
                    monthAr  += "  ,  ";


                // A null year means the row had no date, and fixed text takes the year's place.
                // Other years get a suffix after the number.
                if (cursor.getString(1) == null) year = "لا يوجد تاريخ , ";
                else
                    year = cursor.getString(1) + "م  ";

                // monthCode holds the month code again, not the lesson count. "0" marks a year-only
                // or undated group, and getMalazmByDate pads it to "00".
                if (cursor.getString(0) == null) monthCode = "0";
                else
                    monthCode = cursor.getString(0);

                // getInt on the year text gives its number, or 0 when it is null. getMalazmByDate
                // treats year 0 as the undated group.
                String groupCode = cursor.getInt(1) + "";

                // The label is the month name and separator, then the year with its suffix, then
                // the number of rows in the group. For example, month '03', year '2010' with 4
                // rows gives the March name, the separator, 2010 with the suffix, and 4.
                monthGroupItems.add(new MonthGroupItem(monthCode, groupCode, "" + monthAr + "" + year + "عدد الدروس (" + cursor.getInt(2) + ") "));
            }
        } catch (SQLException ignored) {
            return null;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return monthGroupItems;
    }

    /**
     * Groups malazm rows by the stored month_hijri and year_hijri columns instead of parsing a
     * date. Labels are built as in getGregorianMonthGroups.
     */
    public static ArrayList<MonthGroupItem> getHijriMonthGroups() {
        ArrayList<MonthGroupItem> monthGroupItems = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery("select month_hijri,year_hijri,count(mlz_id) as numbers_ from malazm group by year_hijri,month_hijri order by year_hijri,month_hijri", null);
            while (cursor.moveToNext()) {
                String month = "0";
                String year = "0";
                String monthCode = "0";
                if (cursor.getString(0) == null) month = "0";
                else
                    month = cursor.getString(0);

                String monthAr;
                // Months are matched without a leading zero, '1' to '12'. Any other value,
                // including 0 or a null month, gets no name.
                switch (month) {
                    case "1":
                        monthAr = "محرم";
                        break;
                    case "2":
                        monthAr = "صفر";
                        break;
                    case "3":
                        monthAr = "ربيع اول";
                        break;
                    case "4":
                        monthAr = "ربيع ثاني";
                        break;
                    case "5":
                        monthAr = "جماد اول";
                        break;
                    case "6":
                        monthAr = "جماد ثاني";
                        break;
                    case "7":
                        monthAr = "رجب";
                        break;
                    case "8":
                        monthAr = "شعبان";
                        break;
                    case "9":
                        monthAr = "رمضان";
                        break;
                    case "10":
                        monthAr = "شوال";
                        break;
                    case "11":
                        monthAr = "ذي القعدة";
                        break;
                    case "12":
                        monthAr = "ذي الحجة";
                        break;
                    default:
                        monthAr = "";
                        break;
                }
                if(!monthAr.isEmpty())
                    monthAr  += "  ,  ";

                if (cursor.getString(1) == null) year = "لا يوجد تاريخ , ";
                else
                    year = cursor.getString(1) + "هـ  ";

                // getInt turns a null month into 0, which getMalazmByHijriDate reads as rows with
                // no month in that year.
                monthCode = "" + cursor.getInt(0);

                // A null year gives groupCode "0", which getMalazmByHijriDate reads as year_hijri
                // is null.
                String groupCode = cursor.getInt(1) + "";

                monthGroupItems.add(new MonthGroupItem(monthCode, groupCode, "" + monthAr + "" + year + "عدد الدروس (" + cursor.getInt(2) + ") "));
            }
        } catch (SQLException ignored) {
            return null;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return monthGroupItems;
    }

    /**
     * Reads every edited page from tmp_mlz for buildRestoreStatements, with page_no as stored,
     * one-based. On error it returns the rows read so far.
     */
    public static ArrayList<TmpPageRecord> getTmpPages() {

        ArrayList<TmpPageRecord> pages = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery("SELECT mlz_id as _id, page_no,mlz_content from tmp_mlz", null);
            int mlzId, pageNo;
            String content;
            while (cursor.moveToNext()) {
                mlzId = cursor.getInt(0);
                pageNo = cursor.getInt(1);
                content = cursor.getString(2);
                pages.add(new TmpPageRecord(mlzId, pageNo, content));
            }
        } catch (Exception e) {
            return pages;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }

        return pages;
    }

    /**
     * Lists book rows except id 0, newest [date] first, with date written as a bracket-quoted
     * identifier. On error it returns the rows read so far, never null.
     */
    public static ArrayList<BookmarkRecord> getBooks() {
        ArrayList<BookmarkRecord> books = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery("SELECT id as _id, mlz_id, mlz_name, [date],pageNo FROM book where not id = 0 order by [date] desc", null);
            while (cursor.moveToNext()) {
                books.add(new BookmarkRecord(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
            }
        } catch (Exception e) {
            return books;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }

        return books;
    }

    /**
     * Returns the id of the last book row found for that page. Returns 0 when there is none or the
     * query fails, and 0 is also the id getBooks skips.
     */
    public static int findBookId(int mlzId, int pageNo) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int id = 0;
        try {
            String sql = "select id from book where mlz_id = " + mlzId + " and pageNo = " + pageNo;
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery(sql, null);
            id = 0;
            while (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
            return id;
        } catch (Exception ignored) {
            return id;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
    }

    /**
     * Loads one page of a malazm row, with pageNo zero-based as in saveTmpPage. Returns null when
     * neither table has that page or on any error.
     */
    public static PageContent getPageContent(int mlzId, int pageNo) {

        PageContent pageContent = null;

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {

            // An edited page in tmp_mlz takes the place of the original page
            String sql = "SELECT * from\n" +
                    "(SELECT mlz_name,last_time_page,trim(mlz_content),mlz_page as page_\n" +
                    "from malazm join malazim_pages mp\n" +
                    "on malazm.mlz_id = mp.mlz_id\n" +
                    "where malazm.mlz_id = " + mlzId + " and mlz_page = " + (pageNo + 1) + " and not EXISTS (SELECT 1 from tmp_mlz\n" +
                    "where mlz_id = mp.mlz_id AND\n" +
                    "(page_no) = mp.mlz_page )\n" +
                    "UNION\n" +
                    "SELECT mlz_name,last_time_page,trim(mlz_content),page_no as page_\n" +
                    "from malazm join tmp_mlz\n" +
                    "on malazm.mlz_id = tmp_mlz.mlz_id\n" +
                    "where tmp_mlz.mlz_id = " + mlzId + " and page_no = " + (pageNo + 1) + " )\n" +
                    "ORDER by page_\n";
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery(sql, null);
            // The NOT EXISTS clause drops the original page when tmp_mlz holds it, so the first
            // row by page_ is either the edited text or the original. Any further rows are
            // ignored.
            if (cursor.moveToFirst()) {
                String mlzName = cursor.getString(0);
                // last_time_page comes from malazm in both halves of the union, so it is the same
                // whichever text is returned.
                int lastTimePage = cursor.getInt(1);
                String content = cursor.getString(2);
                pageContent = new PageContent(mlzName, lastTimePage, content);
            }

        } catch (Exception e) {
            return pageContent;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }

        return pageContent;
    }

    /**
     * Returns id and name of every malazm row whose m_xid equals the given id. Returns null on
     * error.
     */
    public static ArrayList<MalazmSummary> getMalazmByMaster(int id) {
        ArrayList<MalazmSummary> lessons = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT mlz_id as _id,mlz_name as name from malazm where m_xid = " + id;
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int mlzId = cursor.getInt(0);
                String mlzName = cursor.getString(1);
                lessons.add(new MalazmSummary(mlzName, mlzId));
            }
        } catch (SQLException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return lessons;
    }

    /**
     * Lists malazm rows for a group from getGregorianMonthGroups. Year 0 selects rows with a null
     * mlz_date. Month "00" with a year selects rows whose mlz_date is exactly that year text.
     * Otherwise strftime must match both the month and the year.
     */
    public static ArrayList<MalazmSummary> getMalazmByDate(String month, int year) {
        ArrayList<MalazmSummary> lessons = new ArrayList<>();

        // Pads to two digits, so "3" becomes "03" and the "0" code becomes "00". This runs before
        // the try, so a null month throws to the caller instead of returning null.
        if(month.length() != 2)
            month = "0" + month;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT mlz_id as _id,mlz_name as name from malazm where mlz_date is null";
            // For example, ("3", 2010) compares strftime('%m') with '03' and strftime('%Y') with
            // '2010'. ("0", 1995) tests mlz_date = '1995', and ("0", 0) keeps the null-date query.
            if(year != 0 ) {
                if(!month.equals("00"))
                    sql = "SELECT mlz_id as _id,mlz_name as name from malazm where strftime('%m', mlz_date) = '" + month + "' and strftime('%Y', mlz_date) = '" + year + "'";
                else
                    sql = "SELECT mlz_id as _id,mlz_name as name from malazm where  mlz_date = '" + year + "'";

            }
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int mlzId = cursor.getInt(0);
                String mlzName = cursor.getString(1);
                lessons.add(new MalazmSummary(mlzName, mlzId));
            }
        } catch (SQLException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return lessons;
    }

    /**
     * Hijri counterpart of getMalazmByDate, fed by the codes from getHijriMonthGroups. Year 0
     * selects rows with a null year_hijri. Month 0 with a year selects rows whose month_hijri is
     * null or 0 in that year. Otherwise both columns must equal the given numbers.
     */
    public static ArrayList<MalazmSummary> getMalazmByHijriDate(int month, int year) {
        ArrayList<MalazmSummary> lessons = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT mlz_id as _id,mlz_name as name from malazm where year_hijri is null";

            if(year != 0 ) {
                if(month != 0)
                    sql = "SELECT mlz_id as _id,mlz_name as name from malazm where month_hijri = '" + month + "' and year_hijri = '" + year + "'";
                else
                    sql = "SELECT mlz_id as _id,mlz_name as name from malazm where (month_hijri is null or month_hijri = 0) and  year_hijri = " + year;

            }
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int mlzId = cursor.getInt(0);
                String mlzName = cursor.getString(1);
                lessons.add(new MalazmSummary(mlzName, mlzId));
            }
        } catch (SQLException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return lessons;
    }

    /**
     * Runs the saved statements in a fixed order: book, messages, book_adv, tmp_mlz. Each statement
     * has its own try, so one that throws (a row that conflicts with the fresh copy) skips only
     * itself. If the lists were never built, the first size() call throws and nothing is restored.
     */
    public final void applyStatements() {
        SQLiteDatabase database = null;
        try {

            // Opens by path like the static methods. If opening fails, the outer catch ends the
            // method before any statement runs.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            for (int i = 0; i < bookStatements.size(); i++) {
                try {
                    database.execSQL(bookStatements.get(i));
                } catch (Exception ignored) {
                }
            }

            for (int j = 0; j < messageStatements.size(); j++) {
                try {
                    database.execSQL(messageStatements.get(j));
                } catch (Exception ignored) {
                }
            }

            for (int j = 0; j < bookAdvStatements.size(); j++) {
                try {
                    database.execSQL(bookAdvStatements.get(j));
                } catch (Exception ignored) {
                }
            }

            for (int j = 0; j < tmpPageStatements.size(); j++) {
                try {
                    database.execSQL(tmpPageStatements.get(j));
                } catch (Exception ignored) {
                }
            }

        } catch (Exception ignored) {
        }

        if (database != null) database.close();
    }

    @Override
    public final synchronized void close() {
        super.close();
    }

    // Copies the bundled database when the app version changed or the database
    // cannot be opened, then restores the saved user rows into it
    public final void prepareDatabase() {

        SQLiteDatabase database = null;


        try {

            Context context = this.context;
            // The installed package's version code. Comparing it with the stored value decides
            // whether the file is replaced.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();

            // 0 is the default when the key was never written, as on first launch, and it also
            // forces a copy.
            int storedVersion = prefs.getInt("VersionCodeDB", 0);

            if (storedVersion == 0 || versionCode != storedVersion) {

                // The lists must exist before buildRestoreStatements runs, because it adds to them
                // without creating them.
                this.bookStatements = new ArrayList<>();
                this.messageStatements = new ArrayList<>();
                this.bookAdvStatements = new ArrayList<>();
                this.tmpPageStatements = new ArrayList<>();

                // Runs against the old file, so it must come before the delete below. If that file
                // does not open, the readers return empty lists or null and nothing is saved.
                this.buildRestoreStatements();

                // The new version code is stored before the copy. If the copy then fails, a later
                // launch copies again only because the file does not open.
                prefsEditor.putInt("VersionCodeDB", versionCode);
                prefsEditor.apply();

                // This branch leaves database null, which sends control into the copy step below.
                File oldDb = new File(databasePath);
                if (oldDb.exists()) {
                    oldDb.delete();
                }
            } else
                database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        } catch (Exception ignored) {
        }

        // A successful open is only a check. The handle is closed at once and left non-null, which
        // skips the copy.
        if (database != null) database.close();


        if (database == null) {

            try {
                // Opens or creates the helper's own "mlz" file in the app's database directory, a
                // different file from databasePath. With an empty onCreate, that file gets no
                // tables.
                this.getReadableDatabase();
            } catch (Exception ignored) {
            }

            try {

                // Copies the asset named "mlz" over databasePath in 1 KB chunks. read returns -1
                // at the end, which stops the loop.
                InputStream input = this.context.getAssets().open("mlz");
                OutputStream output = new FileOutputStream(databasePath);
                int length;
                byte[] buffer = new byte[1024];
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
                input.close();

            } catch (Exception ignored) {
            }

            // Runs even when the copy threw, and then works on whatever file is at databasePath.
            createVirtualTables();
            // On the version-matched path the lists were never built, so only the copy and the
            // virtual tables take effect there.
            this.applyStatements();
        }
    }

    /**
     * Left empty because the schema comes from the bundled asset copied in prepareDatabase.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty as well, since a version change is handled by prepareDatabase replacing the whole
     * file.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Saves the user rows of the current database as insert statements
    public final void buildRestoreStatements() {
        try {
            int i;
            // Each of the four sections has its own try, so a failure in one still lets the others
            // save their rows.
            ArrayList<BookmarkRecord> books = getBooks();
            if (!books.isEmpty()) {
                for (i = 0; i < books.size(); ++i) {
                    // The original id is kept and numbers are written as quoted text, so restored
                    // rows keep the ids that findBookId and deleteBook use.
                    String bookSQL = "insert into book (id,mlz_id,mlz_name,pageNo,date) values ('" + books.get(i).id + "','" + books.get(i).mlzId + "','" + escapeQuotes(books.get(i).mlzName) + "','" + books.get(i).pageNo + "','" + escapeQuotes(books.get(i).date) + "')";
                    this.bookStatements.add(bookSQL);
                }
            }
        } catch (Exception ignored) {
        }

        try {
            ArrayList<MessageItem> messages = getAllMessages();
            // getAllMessages returns null on error, unlike the other readers, so this section
            // needs the null check.
            if (messages != null && !messages.isEmpty()) {
                for (int j = 0, i = 0; j < messages.size(); ++j) {
                    // i and j advance together, so each message is read once, in order. msg_read
                    // is copied as stored, unlike insertMessage, which always writes 0.
                    String messageSQL = "insert into messages (msg_num,msg_title,msg_date,msg_content,msg_read) values ('" + messages.get(i).messageNumber + "','" + escapeQuotes(messages.get(i).title) + "','" + escapeQuotes(messages.get(i).date) + "','" + escapeQuotes(messages.get(i).text) + "','" + messages.get(i).read + "')";
                    this.messageStatements.add(messageSQL);
                    ++i;
                }
            }
        } catch (Exception ignored) {
        }

        try {
            ArrayList<BookAdvRecord> books = getBookAdvs();
            if (!books.isEmpty()) {
                for (int i = 0; i < books.size(); ++i) {
                    // The date is copied as stored, so restored rows keep their original book_date
                    // and their place in getBookAdvList's order.
                    String bookAdvSQL = "insert into book_adv (id,mlz_id,page_no,book_date) values ('" + escapeQuotes(books.get(i).id) + "'," + books.get(i).mlzId + "," + books.get(i).pageNo + ",'" + escapeQuotes(books.get(i).date) + "')";
                    this.bookAdvStatements.add(bookAdvSQL);
                }
            }
        } catch (Exception ignored) {
        }

        try {
            ArrayList<TmpPageRecord> pages = getTmpPages();
            if (!pages.isEmpty()) {
                for (int i = 0; i < pages.size(); ++i) {
                    // Content is copied as saved, already holding the '***' and backslash-n
                    // replacements from saveTmpPage, so it is not changed again.
                    String tmpPageSQL = "insert into tmp_mlz (mlz_id,page_no,mlz_content) values ('" + pages.get(i).mlzId + "','" + pages.get(i).pageNo + "','" + escapeQuotes(pages.get(i).content) + "')";
                    this.tmpPageStatements.add(tmpPageSQL);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void finalize() {
        try {
            super.finalize();
        } catch (Error error) {
            throw error;
        } catch (Throwable ignored) {
        }
    }
}

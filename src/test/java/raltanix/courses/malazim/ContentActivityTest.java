/*
 * Robolectric tests for ContentActivity, the lesson reader, run on the bundled database. Each test
 * opens a lesson by intent extras (lesson id, page, type and an optional search key). It then
 * waits on the activity's pageLoader or shareTask executor and idles the main looper so the posted
 * page HTML reaches the WebView. Assertions read the HTML given to loadDataWithBaseURL, the
 * preferences, toasts, dialogs, started intents, the clipboard and direct queries on the database
 * file. A custom WebView shadow records find-in-page calls in a static list, which prepare empties
 * before every test.
 */
package raltanix.courses.malazim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.webkit.WebView;

import app.ui.MalazmDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The reading screen on the bundled database. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentActivityTest.FindingWebView.class)
public class ContentActivityTest {

    /** The WebView's find-in-page, which the host's WebView does: records what is found. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Static, so calls from every WebView in a test land in one list, in order; prepare clears
         * it between tests.
         */
        static final List<String> finds = new ArrayList<>();

        @Implementation
        protected void findAllAsync(String find) {
            finds.add(find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            // Records the direction, so the next and previous menu actions show up as "next" and
            // "previous".
            finds.add(forward ? "next" : "previous");
        }

        @Implementation
        protected void clearMatches() {
            finds.add("clear");
        }
    }

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void prepare() {
        app = RuntimeEnvironment.getApplication();
        MalazmDatabase helper = new MalazmDatabase(app);
        helper.prepareDatabase();
        // The helper is closed after preparing; tests then reach the database through
        // MalazmDatabase's static methods or by opening its file directly.
        helper.close();
        prefs = app.getSharedPreferences("prefs", 0);
        // Marks the first opening as done so the hint dialog stays away; the first test removes
        // this to see the hint.
        prefs.edit().putString("FirstTimeContent", "1").commit();
        FindingWebView.finds.clear();
    }

    /** Waits for what an executor holds (it is shut down once its work is shown), then runs what it posted. */
    static void drain(ExecutorService executor) throws Exception {
        try {
            // A no-op is submitted and awaited for up to ten seconds; a timeout throws and fails
            // the test.
            executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (RejectedExecutionException done) {
        }
        // Runs the main-thread work the executor posted, such as loading the page HTML.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<ContentActivity> start(int mlzId, int page, int type, String key) throws Exception {
        Intent intent = new Intent(app, ContentActivity.class).putExtra("mlz_id", mlzId)
                .putExtra("page", page).putExtra("type", type).putExtra("key1", key);
        // setup() takes the activity through create, start and resume, which starts the first page
        // load.
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        drain(controller.get().pageLoader.executor);
        return controller;
    }

    private ContentActivity open(int mlzId, int page, int type) throws Exception {
        return start(mlzId, page, type, null).get();
    }

    private static String html(ContentActivity a) {
        // Takes the data of the last loadDataWithBaseURL call, the page HTML as rendered.
        return shadowOf(a.webView).getLastLoadDataWithBaseURL().data;
    }

    private static void menu(ContentActivity a, int id) throws Exception {
        // Runs the toolbar item as if tapped, then waits for any page reload it started.
        a.toolbar.getMenu().performIdentifierAction(id, 0);
        drain(a.pageLoader.executor);
    }

    /** The page has loaded: the WebView tells the client that renderPage set. */
    private static void finished(ContentActivity a) {
        shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, "file:///android_asset/f/");
    }

    private static void yes(ContentActivity a) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drain(a.pageLoader.executor);
    }

    private static int count(String sql) {
        // Flag 0 is OPEN_READWRITE; the file is opened separately from the app's own handle, only
        // to count rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, 0);
        android.database.Cursor c = db.rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void rendersThePageWithTheSettingsAndSavesThePosition() throws Exception {
        prefs.edit().remove("FirstTimeContent").putString("FontType1", "7").putString("FontSize1", "3")
                .putBoolean("LineSpace", true).putInt("SelectedBackColor1", 6).putInt("BackColor1", 0xFF336699).commit();
        ContentActivity a = open(67, 1, 2);
        String html = html(a);
        // Font type "7" selects Amiri, font size "3" gives 40px, and LineSpace gives 230% line
        // height.
        assertTrue(html.contains("f/Amiri.ttf") && html.contains("font-size:40px") && html.contains("line-height:230%"));
        assertTrue(html.contains("background-color:#336699"));
        assertTrue(html.contains("<strong id=dxm_") && html.contains("<mark style=") && html.contains("<br/>"));
        assertEquals("دروس رمضان\nفضل الصيام", a.titleView.getText().toString());
        // Page index 1 of lesson 67 is its second and last page, so prev is enabled and next is
        // disabled.
        assertEquals(" 2 / 2 ", a.pageCounter.getText().toString());
        assertTrue(a.prevButton.isEnabled());
        assertFalse(a.nextButton.isEnabled());
        assertEquals(67, prefs.getInt("LastMalz", 0));
        assertEquals(1, prefs.getInt("LastMlzPage", 0));
        assertEquals(1, MalazmDatabase.getPageContent(67, 0).pageNumber);
        // The hint shows on the first opening only.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("1", prefs.getString("FirstTimeContent", ""));
        ShadowDialog.reset();
        prefs.edit().putString("AyatTxt1", "1").putBoolean("NightMode", true).commit();
        ContentActivity night = open(67, 0, 2);
        assertNull(ShadowDialog.getLatestDialog());
        // With AyatTxt1 on, braces are wrapped in a colored span; night mode switches the
        // background to #222222.
        assertTrue(html(night).contains("<span style=\"color:#A1D0F6;\">{") && html(night).contains("background-color:#222222"));
    }

    @Test
    public void resumesTheLastPageOnlyWhenLastPage1IsOn() throws Exception {
        // Stores page index 2 as the last page read in lesson 1.
        MalazmDatabase.updateLastPage(1, 2);
        ContentActivity resumed = open(1, 0, 1);
        // The intent asked for page 0, but the stored last page wins while LastPage1 is unset.
        assertEquals(2, resumed.pageIndex);
        assertEquals(" 3 / 3 ", resumed.pageCounter.getText().toString());
        assertTrue(html(resumed).contains("الركن السادس"));
        prefs.edit().putBoolean("LastPage1", false).commit();
        // With LastPage1 off, the requested page 0 is used.
        assertEquals(0, open(1, 0, 1).pageIndex);
    }

    @Test
    public void previousAndNextMoveOnePageAndRecreationKeepsIt() throws Exception {
        ActivityController<ContentActivity> controller = start(1, 0, 2, null);
        ContentActivity a = controller.get();
        a.nextButton.performClick();
        drain(a.pageLoader.executor);
        assertEquals(" 2 / 3 ", a.pageCounter.getText().toString());
        assertTrue(html(a).contains("الركن الأول"));
        a.prevButton.performClick();
        drain(a.pageLoader.executor);
        assertTrue(html(a).contains("أركان الإيمان ستة"));
        a.nextButton.performClick();
        drain(a.pageLoader.executor);
        // recreate() destroys and rebuilds the activity; the page index survives, so page 1 loads
        // again.
        controller.recreate();
        drain(controller.get().pageLoader.executor);
        assertEquals(1, controller.get().pageIndex);
        assertTrue(html(controller.get()).contains("الركن الأول"));
    }

    @Test
    public void bookmarkTogglesBothWays() throws Exception {
        ContentActivity a = open(1, 1, 2);
        menu(a, R.id.action_bookmark);
        // The first tap adds a bookmark row and stores its id on the activity.
        assertTrue(a.bookmarkId > 0);
        assertEquals(R.mipmap.bookmark_filled, shadowOf(a.bookmarkItem.getIcon()).getCreatedFromResId());
        assertEquals(a.bookmarkId, MalazmDatabase.findBookId(1, 1));
        menu(a, R.id.action_bookmark);
        // Removing the bookmark asks for confirmation, so the yes helper is needed.
        yes(a);
        assertEquals(0, a.bookmarkId);
        assertEquals(0, MalazmDatabase.findBookId(1, 1));
    }

    @Test
    public void editedPageAndMenuNightModeShareCopyFindNotesSettingsDeleteEdits() throws Exception {
        prefs.edit().putBoolean("MlzInfo", true).commit();
        // Saves an edited text for lesson 1 page 0 in tmp_mlz; the reader shows it in place of the
        // stored text.
        MalazmDatabase.saveTmpPage(1, 0, "نص معدل");
        ContentActivity a = open(1, 0, 2);
        assertTrue(html(a).contains("نص معدل") && !html(a).contains("أركان الإيمان ستة"));
        menu(a, R.id.action_night_mode);
        assertTrue(prefs.getBoolean("NightMode", false) && html(a).contains("color:#ffffff"));

        menu(a, R.id.action_share_page);
        drain(a.shareTask.executor);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith(a.getString(R.string.share_lesson_prefix) + "أركان الإيمان\n"));
        // Shared text must hold real line breaks, not the literal two characters backslash and n.
        assertTrue(shared.contains("الركن الأول") && !shared.contains("\\n"));
        menu(a, R.id.action_copy_page);
        drain(a.shareTask.executor);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService("clipboard");
        // Copying yields the same text as sharing for this page.
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        menu(a, R.id.action_nextListener);
        menu(a, R.id.action_prevListener);
        assertEquals("[next, previous]", FindingWebView.finds.toString());
        menu(a, R.id.action_notes);
        Intent notes = shadowOf(app).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(1, notes.getIntExtra("mlz_id", 0));

        menu(a, R.id.action_settings);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PrefsNewActivity.class.getName(), settings.getComponent().getClassName());
        prefs.edit().putString("FontSize1", "4").commit();
        // Returning RESULT_OK from settings reloads the page, so the font size changed to "4" now
        // gives 50px.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        drain(a.pageLoader.executor);
        assertTrue(html(a).contains("font-size:50px"));

        menu(a, R.id.action_delete_edits);
        yes(a);
        assertTrue(html(a).contains("أركان الإيمان ستة"));
        // Deleting edits brings back the stored text and removes every tmp_mlz row for the lesson.
        assertEquals(0, count("select * from tmp_mlz where mlz_id = 1"));
    }

    @Test
    public void searchFindsInThePageAndFromASearchResultOrRamadanDay() throws Exception {
        ContentActivity a = open(1, 0, 1);
        Menu menu = a.toolbar.getMenu();
        a.searchItem.expandActionView();
        // While the search view is expanded, the select item is visible; after it collapses, the
        // next item is visible again.
        assertTrue(menu.findItem(R.id.action_selectListener).isVisible());
        a.searchView.setQuery("الإيمان", true);
        assertTrue(FindingWebView.finds.contains("الإيمان"));
        a.searchItem.collapseActionView();
        assertTrue(menu.findItem(R.id.action_nextListener).isVisible());
        assertTrue(FindingWebView.finds.contains("clear"));

        ContentActivity result = start(1, 1, 2, "الركن").get();
        // A search key is applied only once the page has finished, so the test calls the client's
        // onPageFinished by hand.
        finished(result);
        // Advances virtual time so the delayed search for "الركن" runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("الركن", FindingWebView.finds.get(FindingWebView.finds.size() - 1));
        assertEquals(R.drawable.ic_star_border_white, shadowOf(result.bookmarkItem.getIcon()).getCreatedFromResId());

        FindingWebView.finds.clear();
        ContentActivity day = start(67, 1, 7, "من فضائل الصيام").get();
        finished(day);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // With type 7 the key is searched and its matches are cleared after the delay; the
        // activity then drops the key.
        assertEquals("[من فضائل الصيام, clear]", FindingWebView.finds.toString());
        assertNull(day.searchKey);
    }

    /** Picks an action for selected text and hands its page script's value to the callback, as the WebView does. */
    private static void select(ContentActivity a, int action, String scriptValue) {
        a.webView.startActionMode(null, ActionMode.TYPE_FLOATING).getMenu().performIdentifierAction(action, 0);
        // The value is fed to the last evaluateJavascript callback as a JSON string, the form the
        // WebView delivers.
        if (scriptValue != null) shadowOf(a.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(scriptValue);
    }

    @Test
    public void selectedTextCopyShareSelectAllHighlightAndMark() throws Exception {
        prefs.edit().putBoolean("MlzInfo", true).commit();
        ContentActivity a = open(67, 0, 2);
        // The asterisk and the X1X and X2X markers are removed, and the escaped \n becomes the
        // system line separator.
        select(a, R.id.copy, "\"فرضه الله*\\nX1Xفي شهرX2X\"");
        String copied = ((ClipboardManager) app.getSystemService("clipboard")).getPrimaryClip().getItemAt(0).getText().toString();
        // The copy header carries the lesson title and the page shown as 1 for page index 0.
        assertEquals(a.getString(R.string.Book) + "دروس رمضان\nفضل الصيام" + a.getString(R.string.Page) + "1\n"
                + "فرضه الله" + System.lineSeparator() + "في شهر", copied);
        select(a, R.id.share, "\"الصيام\"");
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nالصيام"));
        select(a, R.id.select_all, null);
        assertTrue(shadowOf(a.webView).getLastEvaluatedJavascript().contains("selectAll"));

        select(a, R.id.hiliter, "{\"Content\":\"الصيام X1Xركن من أركانX2X الإسلام\"}");
        // The highlight is stored, so a fresh open of the same page renders a mark.
        assertTrue(html(open(67, 0, 2)).contains("<mark style="));
        select(a, R.id.bokmark, "{\"type\":1,\"ID_\":\"1700000000\",\"Content\":\"* الصيام\"}");
        assertEquals(1, count("select * from book_adv where mlz_id = 67 and page_no = 0"));
        // A type 1 bookmark adds one book_adv row and turns the page text's leading "* " into "***
        // ".
        assertTrue(MalazmDatabase.getPageContent(67, 0).text.startsWith("*** الصيام"));
        select(a, R.id.bokmark, "{\"type\":0,\"ID_\":\"1700000001\",\"Content\":\"الصيام\"}");
        // A type 0 bookmark removes the lesson's book_adv rows again.
        assertEquals(0, count("select * from book_adv where mlz_id = 67"));
    }

    @Test
    public void backKeyLeavesTheReadingScreen() throws Exception {
        ContentActivity a = open(1, 0, 1);
        // The back press goes through the dispatcher, as the system back key does.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }
}

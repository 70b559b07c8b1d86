/*
 * Robolectric tests for the drawer screens of Activity1: the two search pages under the about item
 * and the record pages under the malazim item. setUp installs a synchronous WorkManager, starts
 * the activity and waits for the home list. open then taps a drawer item and waits for ViewPager2
 * to attach the page fragment, which its adapter tags "f" plus the position. PAGES lets the same
 * assertions run over both search pages' view ids. list waits for an adapter with the expected
 * count, then measures and lays out the RecyclerView so view holders exist for clicks. Raw SQL
 * through exec and a reflective refresh drive the record lists.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;
import tasks.DialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search tabs (MainFragment) and the record tabs (MainFragment2) inside Activity1. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    // Views of SearchFragment and SpeechSearchFragment: query, search, voice, exact box, count, list.
    private static final int[][] PAGES = {
            {R.id.idTextField, R.id.idbtnSearch, R.id.idbtnVoice, R.id.idCheckLine, R.id.idCount, R.id.idResultList2},
            {R.id.searchQuery, R.id.searchButton1, R.id.voiceInputButton, R.id.exactMatch, R.id.searchOptions, R.id.resultsList}};
    private Application app;
    private Activity1 a;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // setup() takes the activity through create, start and resume. The wait below needs the
        // database to be prepared before the home list gets its adapter.
        a = Robolectric.buildActivity(Activity1.class).setup().get();
        // The home list shows once the bundled database is prepared.
        await(() -> ((RecyclerView) shown().requireView().findViewById(R.id.messages_list)).getAdapter() != null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each advancing the looper clock by 20 ms so delayed posts run, plus 10
        // ms of real sleep for work on other threads.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment shown() {
        // Pending transactions are run first, so a fragment just committed by a drawer tap is the
        // one found.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /** Opens a drawer item and returns the pager's page fragment at position. */
    private Fragment open(int item, int position) throws InterruptedException {
        // performIdentifierAction acts like tapping the drawer item.
        a.navigationView.getMenu().performIdentifierAction(item, 0);
        // The about screen holds its pages in view_pager and the malazim screen in tab_pager.
        ViewPager2 pager = shown().requireView().findViewById(item == R.id.ndr_about ? R.id.view_pager : R.id.tab_pager);
        pager.setCurrentItem(position, false);
        Fragment host = shown();
        // FragmentStateAdapter tags each attached page "f" plus its item id, which is the position
        // by default. The page fragment exists only after the pager has laid out that page.
        await(() -> host.getChildFragmentManager().findFragmentByTag("f" + position) != null);
        return host.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private static RecyclerView list(View v, int id, int count) throws InterruptedException {
        RecyclerView rv = v.findViewById(id);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // A 1080 by 1920 exact layout lets the visible rows get view holders. Without it,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String toast() {
        // The toast is posted through the main looper, so the looper is idled before the latest
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void exec(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, 0);
        db.execSQL(sql);
        db.close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void searchTabsAreNamedAndAboutShows() throws Exception {
        open(R.id.ndr_about, 1);
        View root = shown().requireView();
        // The about screen changes the toolbar title to app_name2.
        assertEquals(a.getString(R.string.app_name2), text(a.findViewById(R.id.toolbar), R.id.toolbar_title));
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        assertEquals(a.getString(R.string.tab_voice_search), tabs.getTabAt(1).getText());
        tabs.getTabAt(0).select();
        assertEquals(0, ((ViewPager2) root.findViewById(R.id.view_pager)).getCurrentItem());
        // Selecting tab 0 moves the pager, but page 1's fragment stays attached under tag "f1".
        assertTrue(shown().getChildFragmentManager().findFragmentByTag("f1") instanceof SpeechSearchFragment);

        shadowOf(a).clickMenuItem(R.id.action_about);
        // The about menu item opens a dialog whose idContentText shows the about string.
        assertEquals(a.getString(R.string.about), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.idContentText));
    }

    @Test
    @Config(qualifiers = "land")
    public void customTabsSwitchPagesAndFollowSwipes() throws Exception {
        // Each row lists the drawer item, its pager, the button that switches to page 1, and the
        // views hidden when page 1 and page 0 are shown. The test runs with the land qualifier.
        int[][] views = {{R.id.ndr_about, R.id.view_pager, R.id.tab_search, R.id.view_courses, R.id.view_search},
                {R.id.ndr_malazim, R.id.tab_pager, R.id.download_tab_btn, R.id.home_tab, R.id.download_tab}};
        for (int[] v : views) {
            open(v[0], 0);
            View root = shown().requireView();
            ViewPager2 pager = root.findViewById(v[1]);
            root.findViewById(v[2]).performClick();
            assertEquals(1, pager.getCurrentItem());
            assertEquals(View.INVISIBLE, root.findViewById(v[3]).getVisibility());
            // Setting the item directly, as a swipe would, must update the page views too, not
            // only the button clicks.
            pager.setCurrentItem(0);
            assertEquals(View.VISIBLE, root.findViewById(v[3]).getVisibility());
            assertEquals(View.INVISIBLE, root.findViewById(v[4]).getVisibility());
        }
    }

    @Test
    public void textSearchChecksTheQueryAndOpensTheResult() throws Exception {
        for (int page = 0; page < 2; page++) {
            int[] id = PAGES[page];
            View root = open(R.id.ndr_about, page).requireView();
            TextView query = root.findViewById(id[0]);
            query.setText("زك");
            root.findViewById(id[1]).performClick();
            // Two letters are rejected with the insert_three_chars toast before any search starts.
            assertEquals(a.getString(R.string.insert_three_chars), toast());
            DialogHelper.progressDialog = null;
            query.setText("زكاة1");
            root.findViewById(id[1]).performClick();
            // Clearing progressDialog first shows that a query containing a digit starts no
            // search, because no progress dialog is created.
            assertNull(DialogHelper.progressDialog);

            // Substring mode finds the stem inside longer words; whole-word mode does not.
            String[] queries = {"زكا", "زكا", "زكاة"};
            // Traced: the stem in substring mode finds 4 pages, the stem as a whole word finds 0,
            // and the full word as a whole word finds 1.
            int[] counts = {4, 0, 1};
            for (int i = 0; i < 3; i++) {
                query.setText(queries[i]);
                ((CheckBox) root.findViewById(id[3])).setChecked(i > 0);
                DialogHelper.progressDialog = null;
                root.findViewById(id[1]).performClick();
                assertTrue(DialogHelper.progressDialog.isShowing());
                // The dialog shows while the search runs and closes when the count and list are
                // ready.
                await(() -> !DialogHelper.progressDialog.isShowing());
                assertEquals(a.getString(R.string.count_results) + counts[i], text(root, id[4]));
                list(root, id[5], counts[i]);
            }
            // The latest toast comes from the zero-result run, and each page shows its own message
            // for it.
            assertEquals(a.getString(page == 0 ? R.string.no_results_found : R.string.no_order_results), toast());
            list(root, id[5], 1).findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
            // The single result opens ContentActivity with lesson 69, page 1, type 2, the query as
            // key1 and the exact-match flag.
            assertEquals(Arrays.asList(69, 1, 2, "زكاة", true), Arrays.asList(open.getIntExtra("mlz_id", 0),
                    open.getIntExtra("page", 0), open.getIntExtra("type", 0), open.getStringExtra("key1"), open.getBooleanExtra("chk", false)));
        }
    }

    @Test
    public void voiceSearchAsksForTheMicrophoneAndFillsTheQuery() throws Exception {
        ShadowActivity shadow = shadowOf(a);
        for (int page = 0; page < 2; page++) {
            View root = open(R.id.ndr_about, page).requireView();
            View voice = root.findViewById(PAGES[page][2]);
            voice.performClick();
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
            // Denying the microphone permission shows permission_denied. The shadow's
            // started-activity queue holds the permission request, which the next line drains.
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(a.getString(R.string.permission_denied), toast());
            shadow.getNextStartedActivityForResult(); // the permission request

            // Granted: the result arrives through the main looper.
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // Once granted, the click reaches the recognizer intent only after the main looper
            // runs.
            voice.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent speech = shadow.getNextStartedActivityForResult().intent;
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
            // The recognizer is asked for the ar-EG language.
            assertEquals("ar-EG", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            // the recognizer's best guess comes first
            ArrayList<String> heard = new ArrayList<>(Arrays.asList("الصلاة", "صلاه"));
            shadow.receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
            // The first entry of the results list fills the query field.
            assertEquals("الصلاة", text(root, PAGES[page][0]));
            voice.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertEquals("Failed to recognize speech!", toast());
            // The toast is reset so the next check cannot pass on the toast left by the cancelled
            // attempt.
            ShadowToast.reset();
            voice.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // An OK result with no results extra is treated like a cancel.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            assertEquals("Failed to recognize speech!", toast());

            // With activity checking on, the speech intent cannot be started, and the page shows
            // its device message instead.
            shadowOf(app).checkActivities(true);
            voice.performClick();
            assertEquals("لا يمكن استخدام خاصية الصوت في جهازك !", toast());
            shadowOf(app).checkActivities(false);
            // Activity checking is turned off and the permission denied again, so the next page
            // starts from the denied state.
            shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Test
    public void recordTabsListRefreshDeleteAndOpenTheirPages() throws Exception {
        exec("insert into book values (1, 3, 'أ', 1, '2024-01-01 10:00:00')");
        exec("insert into book values (2, 67, 'ب', 0, '2024-01-02 10:00:00')");
        MalazmDatabase.insertBookAdv(68, 1, "m1");
        View home = open(R.id.ndr_malazim, 0).requireView();
        assertEquals(a.getString(R.string.main_raltanix_ramadan_title), text(a.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertEquals(a.getString(R.string.tab_marks), ((TabLayout) shown().requireView().findViewById(R.id.tab_layout)).getTabAt(1).getText());
        shadowOf(a).clickMenuItem(R.id.get_ids);
        // The get_ids menu item opens a dialog showing download_msg.
        assertEquals(a.getString(R.string.download_msg), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));

        // Saved pages, newest first: a row opens its page for a result; the return reloads the list.
        RecyclerView rv = list(home, R.id.recycler_view, 2);
        // Row 0 is lesson 67, the newer row. It is started for a result so that returning can
        // reload the list.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
        // Extras: lesson 67, page 0, type 3 for a saved page.
        assertEquals(Arrays.asList(67, 0, 3), Arrays.asList(page.getIntExtra("mlz_id", 0), page.getIntExtra("page", -1), page.getIntExtra("type", 0)));
        exec("delete from book where id = 1");
        // Deleting a row and then returning from the page shows that the return reloads the list,
        // now 1 row.
        shadowOf(a).receiveResult(page, Activity.RESULT_CANCELED, null);
        rv = list(home, R.id.recycler_view, 1);
        exec("insert into book values (1, 3, 'أ', 1, '2024-01-01 10:00:00')");
        // A refresh also reloads the list, picking up the row inserted again outside the screen.
        refresh(home);
        rv = list(home, R.id.recycler_view, 2);
        // A long-press asks, then deletes that row from the table and the list.
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes lesson 3's row from the table, and the adapter keeps only lesson 67.
        assertEquals(0, MalazmDatabase.findBookId(3, 1));
        assertEquals(67, ((model.BookmarkRecord) ((RecordAdapter) rv.getAdapter()).items.get(0)).mlzId);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Marks: the second page lists book_adv and reloads it on refresh.
        View marks = open(R.id.ndr_malazim, 1).requireView();
        // Marks start with the one book_adv row inserted above.
        list(marks, R.id.recycler_view, 1);
        MalazmDatabase.insertBookAdv(69, 0, "m2");
        refresh(marks);
        list(marks, R.id.recycler_view, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A mark opens its page with type 6.
        assertEquals(6, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("type", 0));
    }

    private static void refresh(View root) throws Exception {
        // SwipeRefreshLayout has no public way to run its listener, so the private mListener is
        // read and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.swiperefresh))).onRefresh();
    }
}

/*
 * Robolectric tests that drive the launcher splash and Activity1 through navigation, the options
 * menu, the back-key dialog and the home lists. setUp installs a WorkManager whose executors run
 * inline, so enqueued work can be read back at once. The helpers build on each other: start builds
 * the activity, list waits for a RecyclerView and lays it out, and click taps one of its rows.
 * await bridges background executors and the main looper by advancing the looper until a condition
 * holds. Each test reads the started-activity queue and the latest toast or dialog right after the
 * action that should produce them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sync.CheckWorker;
import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.NewSplashActivity;
import raltanix.courses.malazim.PrefsNewActivity;
import raltanix.courses.malazim.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, main screen, navigation, options menu, back key and the home lists. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The tests seed and read this preferences file, named "prefs", in private mode.
        prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Running both executors with Runnable::run makes enqueueing synchronous, so
        // getWorkInfosForUniqueWork sees the work without waiting; setDelegate makes
        // WorkManager.getInstance return this instance.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds: each advances the main looper's clock by 20 ms and sleeps 10 ms of
        // real time so executor threads can progress, about 5 s of real time in the worst case.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A condition still false after every round fails the test here rather than letting later
        // assertions fail with less context.
        assertTrue(done.getAsBoolean());
    }

    private static Fragment shown(Activity1 a) {
        // A click commits its fragment transaction asynchronously; running pending transactions
        // first makes findFragmentById see the new screen.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private static RecyclerView list(Activity1 a, int id) throws InterruptedException {
        RecyclerView rv = shown(a).requireView().findViewById(id);
        // Waits until the screen's background load has set an adapter and made the list visible.
        await(() -> rv.getAdapter() != null && rv.getVisibility() == View.VISIBLE);
        // No frames are drawn here, so without this measure and layout at 1080x1920 no view
        // holders exist and findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static void click(RecyclerView rv, int position) {
        // The position must be among the rows laid out by list; otherwise the view holder is null
        // and this throws NullPointerException.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Activity1 start(String action) throws InterruptedException {
        Activity1 a = Robolectric.buildActivity(Activity1.class, new Intent(app, Activity1.class).setAction(action)).setup().get();
        // With no action the home screen shows its list; waiting for it keeps that load from
        // overlapping the test's own steps.
        if (action == null) list(a, R.id.messages_list);
        // Later getNextStartedActivity calls then see only the launches that the test itself
        // causes.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    // Taps the drawer's row for the item, as a user does.
    private static void tapDrawerItem(Activity1 a, int id) {
        a.drawerLayout.openDrawer(a.navigationView);
        // The NavigationView's first child is the RecyclerView of its menu rows; only rows
        // currently attached as children are searched.
        RecyclerView rows = (RecyclerView) a.navigationView.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof MenuView.ItemView && ((MenuView.ItemView) row).getItemData().getItemId() == id) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no drawer row " + id);
    }

    private static String toast() {
        // A toast posted to the main looper is only shown once the looper runs, so idling comes
        // before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void launchStartsTheMainScreenAndItsPeriodicWork() throws Exception {
        // The manifest's launcher intent resolves to NewSplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity1.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash stores FirstRun as 1 before handing over to Activity1.
        assertEquals(1, prefs.getInt("FirstRun", 0));

        Activity1 a = start(null);
        // The first start of the main screen asks for the notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("_Demo_WORK_").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // WorkManager tags each request with its worker's class name, so this checks that the
        // periodic work runs CheckWorker.
        assertTrue(work.get(0).getTags().contains(CheckWorker.class.getName()));
        start(null);
        // KEEP: the second start leaves the enqueued work as it was.
        assertEquals(work.get(0).getId(), WorkManager.getInstance(app).getWorkInfosForUniqueWork("_Demo_WORK_").get().get(0).getId());
    }

    @Test
    public void drawerAndBottomBarShowTheirScreens() throws Exception {
        Activity1 a = start(null);
        assertNull(a.navigationRail);
        assertNotNull(((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getNavigationIcon());
        assertTrue(a.bottomNavigation.getMenu().findItem(R.id.ndr_home).isChecked());
        assertTrue(a.navigationView.getMenu().findItem(R.id.ndr_home).isChecked());

        Menu drawer = a.navigationView.getMenu();
        // ids and screens pair by index: ndr_about shows MainFragment, while nav_about and
        // nav_settings both show AboutFragment.
        int[] ids = {R.id.ndr_malazim, R.id.nav_hifdh, R.id.nav_messages, R.id.ndr_about, R.id.nav_about, R.id.nav_settings, R.id.ndr_home};
        Class<?>[] screens = {MainFragment2.class, WeekFragment.class, MessagesFragment.class, MainFragment.class, AboutFragment.class, AboutFragment.class, HomeFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tapDrawerItem(a, ids[i]);
            assertEquals(screens[i], shown(a).getClass());
            assertTrue(drawer.findItem(ids[i]).isChecked());
            // Every drawer tap closes the drawer as well as swapping the screen.
            assertFalse(a.drawerLayout.isDrawerOpen(a.navigationView));
        }

        int[] bar = {R.id.ndr_about, R.id.ndr_malazim, R.id.ndr_home};
        Class<?>[] barScreens = {MainFragment.class, MainFragment2.class, HomeFragment.class};
        for (int i = 0; i < bar.length; i++) {
            // setSelectedItemId goes through the same selection listener as a tap on the bar.
            a.bottomNavigation.setSelectedItemId(bar[i]);
            assertEquals(barScreens[i], shown(a).getClass());
            assertTrue(a.bottomNavigation.getMenu().findItem(bar[i]).isChecked());
        }
        // "More" opens the drawer; its screens then check "more"
        a.bottomNavigation.findViewById(R.id.bn_more).performClick();
        // The host draws no frames here: each computeScroll is one frame of the drawer's slide
        for (int frame = 0; frame < 20; frame++) {
            // Each round advances time and calls computeScroll, which moves the drawer's slide on
            // by one step until it is fully open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            a.drawerLayout.computeScroll();
        }
        assertTrue(a.drawerLayout.isDrawerOpen(a.navigationView));
        // Opening the drawer through More leaves home checked; the bar only moves to More once a
        // drawer screen is chosen.
        assertTrue(a.bottomNavigation.getMenu().findItem(R.id.ndr_home).isChecked());
        // a bar item picked while the drawer is open closes it and shows its screen too
        a.bottomNavigation.setSelectedItemId(R.id.ndr_malazim);
        assertEquals(MainFragment2.class, shown(a).getClass());
        tapDrawerItem(a, R.id.nav_messages);
        assertEquals(MessagesFragment.class, shown(a).getClass());
        assertTrue(a.bottomNavigation.getMenu().findItem(R.id.bn_more).isChecked());

        // The "UPT" action opens the week screen directly, with argument type 1, and checks its
        // drawer item.
        Activity1 week = start("UPT");
        assertEquals(WeekFragment.class, shown(week).getClass());
        assertEquals(1, shown(week).requireArguments().getInt("type"));
        assertTrue(week.navigationView.getMenu().findItem(R.id.nav_hifdh).isChecked());
        // The "MSG" action opens the messages screen directly and checks its drawer item.
        Activity1 msg = start("MSG");
        assertEquals(MessagesFragment.class, shown(msg).getClass());
        assertTrue(msg.navigationView.getMenu().findItem(R.id.nav_messages).isChecked());
    }

    @Test
    @Config(qualifiers = "w820dp-h600dp")
    public void railAndHomeButtonShowTheirScreens() throws Exception {
        Activity1 a = start(null);
        assertNull(a.bottomNavigation);
        assertNull(a.drawerLayout);
        int[] ids = {R.id.ndr_about, R.id.ndr_malazim, R.id.nav_hifdh, R.id.nav_messages, R.id.nav_about, R.id.nav_settings};
        Class<?>[] screens = {MainFragment.class, MainFragment2.class, WeekFragment.class, MessagesFragment.class, AboutFragment.class, AboutFragment.class};
        for (int i = 0; i < ids.length; i++) {
            a.navigationRail.setSelectedItemId(ids[i]);
            assertEquals(screens[i], shown(a).getClass());
            assertTrue(a.navigationRail.getMenu().findItem(ids[i]).isChecked());
        }
        // The ll_add view returns to home and checks the rail's first item.
        a.findViewById(R.id.ll_add).performClick();
        assertEquals(HomeFragment.class, shown(a).getClass());
        assertTrue(a.navigationRail.getMenu().getItem(0).isChecked());
        // Last read is the rail's first item, checked while home shows: tapping it is a reselect.
        a.navigationRail.setSelectedItemId(R.id.nav_bookmarks);
        toast();
        // With no last-read page stored, the reselect only shows the "لا يوجد" toast.
        assertTrue(ShadowToast.showedToast("لا يوجد"));
    }

    @Test
    public void optionsMenuCyclesTheViewTypeAndOpensSettings() throws Exception {
        Activity1 a = start(null);
        Menu menu = ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // prefsAd stays hidden in the toolbar menu.
        assertFalse(menu.findItem(R.id.prefsAd).isVisible());

        // With a fresh preferences file each click advances the view type, which wraps from 3 back
        // to 1, so four clicks store 2, 3, 1 and 2.
        int[] types = {2, 3, 1, 2};
        int[] texts = {R.string.View_2, R.string.View_3, R.string.View_4, R.string.View_2};
        for (int i = 0; i < types.length; i++) {
            assertTrue(shadowOf(a).clickMenuItem(R.id.viewType));
            assertEquals(types[i], prefs.getInt("SetViewType", 0));
            TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
            assertEquals(a.getString(texts[i]), text.getText().toString());
            RecyclerView rv = list(a, R.id.messages_list);
            // View type 1 uses ItemAdapter; types 2 and 3 use TextListAdapter.
            assertEquals(types[i] == 1 ? ItemAdapter.class : TextListAdapter.class, rv.getAdapter().getClass());
        }

        shadowOf(a).clickMenuItem(R.id.prefs);
        assertEquals(PrefsNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The sync runs off the main thread and ends with its result toast.
        shadowOf(a).clickMenuItem(R.id.sync);
        // Four view-type toasts plus the sync's result toast give types.length + 1 toasts once the
        // sync has finished.
        await(() -> ShadowToast.shownToastCount() == types.length + 1);
    }

    @Test
    public void backKeyAsksBeforeLeaving() throws Exception {
        Activity1 a = start(null);
        a.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Activity1.isOpened is 1 while the exit dialog shows, and cancelling resets it to 0.
        assertEquals(1, Activity1.isOpened);
        dialog.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, Activity1.isOpened);
        assertFalse(a.isFinishing());

        a.getOnBackPressedDispatcher().onBackPressed();
        // The group button starts an ACTION_VIEW intent for the facebook string resource and
        // leaves the activity running.
        ShadowDialog.getLatestDialog().findViewById(R.id.facebook_btn).performClick();
        Intent group = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals(a.getString(R.string.facebook), group.getDataString());
        assertFalse(a.isFinishing());

        a.getOnBackPressedDispatcher().onBackPressed();
        // Only the exit button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeListsOpenLessonsAndShowTheAppMessageOnce() throws Exception {
        // Status 0 marks the stored app message as not yet shown; showing it sets the status to 1.
        prefs.edit().putInt("LastAppMsgStatus", 0).putString("LastAppMsgTitle", "عنوان").putString("LastAppMsgText", "نص").apply();
        Activity1 a = start(null);
        // Starting the main screen copies or creates the database file at
        // MalazmDatabase.databasePath.
        assertTrue(new File(MalazmDatabase.databasePath).exists());
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("نص", ((TextView) message.findViewById(R.id.msg_tv)).getText().toString());
        assertEquals(1, prefs.getInt("LastAppMsgStatus", 0));
        message.findViewById(R.id.ok_btn).performClick();

        RecyclerView masters = list(a, R.id.messages_list);
        assertEquals(MalazmDatabase.getMasterList().size(), masters.getAdapter().getItemCount());
        int master = MalazmDatabase.getMasterList().get(0).recordId;
        // Tapping a master opens CoursesFragment with type 1 and that master's lessons.
        click(masters, 0);
        RecyclerView lessons = list(a, R.id.list);
        assertEquals(1, ((CoursesFragment) shown(a)).type);
        assertEquals(MalazmDatabase.getMalazmByMaster(master).size(), lessons.getAdapter().getItemCount());
        click(lessons, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MalazmDatabase.getMalazmByMaster(master).get(0).id, open.getIntExtra("mlz_id", -1));
        // A lesson opened from a list starts at page 0 with reading type 1.
        assertEquals(0, open.getIntExtra("page", -1));
        assertEquals(1, open.getIntExtra("type", -1));

        for (int type = 2; type <= 3; type++) {
            // View type 2 groups the home list by Hijri month and type 3 by Gregorian month; the
            // first group is opened for each.
            prefs.edit().putInt("SetViewType", type).apply();
            a.showFragment(new HomeFragment());
            RecyclerView months = list(a, R.id.messages_list);
            model.MonthGroupItem group = (type == 2 ? MalazmDatabase.getHijriMonthGroups() : MalazmDatabase.getGregorianMonthGroups()).get(0);
            click(months, 0);
            CoursesFragment courses = (CoursesFragment) shown(a);
            RecyclerView monthLessons = list(a, R.id.list);
            assertEquals(type, courses.type);
            assertEquals(Integer.parseInt(group.month), courses.month);
            // The Hijri query takes the fragment's numeric month, while the Gregorian query takes
            // the group's month text unchanged.
            assertEquals((type == 2 ? MalazmDatabase.getMalazmByHijriDate(courses.month, courses.year)
                    : MalazmDatabase.getMalazmByDate(group.month, courses.year)).size(), monthLessons.getAdapter().getItemCount());
        }
        // The message was marked shown: the home lists shown since opened no second dialog.
        assertEquals(message, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedHomeQueryShowsTheNoDataToast() throws Exception {
        MalazmDatabase helper = new MalazmDatabase(app);
        // prepareDatabase creates the database file first so that the table can then be dropped.
        helper.prepareDatabase();
        helper.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, 0);
        // Without m_master the home screen's master query fails.
        db.execSQL("drop table m_master");
        db.close();
        Activity1 a = Robolectric.buildActivity(Activity1.class).setup().get();
        // The check waits for the load task's executor to terminate, so that task must shut its
        // executor down after its one job.
        await(() -> ((HomeFragment) shown(a)).loadTask.executor.isTerminated());
        assertEquals(a.getString(R.string.courses_data_none), toast());
    }

    @Test
    public void lastReadOpensTheStoredPage() throws Exception {
        Activity1 a = start(null);
        tapDrawerItem(a, R.id.nav_bookmarks);
        // With no LastMalz stored, last read only shows the "لا يوجد" toast and starts nothing.
        assertEquals("لا يوجد", toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The stored lesson 3 and page 2 pass unchanged into the intent's mlz_id and page extras.
        prefs.edit().putInt("LastMalz", 3).putInt("LastMlzPage", 2).apply();
        tapDrawerItem(a, R.id.nav_bookmarks);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("mlz_id", 0));
        assertEquals(2, open.getIntExtra("page", 0));
        // Pages opened from last read use reading type 4, unlike the type 1 used by the lesson
        // lists.
        assertEquals(4, open.getIntExtra("type", 0));
    }
}

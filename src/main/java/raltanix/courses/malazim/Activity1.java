/*
 * Sets up the app's main screen: it forces the Arabic locale, inflates the main layout, asks for
 * the notification permission on API 33 and up, and fills fragment_holder through showFragment,
 * which every screen change in this class goes through. The layout decides the navigation: with a
 * bottom_navigation view it wires a drawer, its NavigationView and the bottom bar, and without one
 * it wires a navigation rail and the ll_add view. The launch intent's action then picks the first
 * screen: UPT opens the week screen and MSG opens messages. After that a back handler and a
 * periodic CheckWorker job that needs a network are registered. The options menu opens settings,
 * cycles the stored view type, starts a sync or opens the drawer.
 */
package raltanix.courses.malazim;

import app.ui.BaseFragment;
import app.ui.ClickDispatcher;
import app.ui.HomeFragment;
import app.ui.ListenerHolder;
import app.ui.MenuItemListener;
import app.ui.MessagesFragment;
import app.ui.ResultListener;
import app.ui.WeekFragment;

import app.sync.CheckWorker;
import app.sync.MainViewModel;
import app.sync.SyncRunnable;
import app.sync.SyncTask;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class Activity1 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Child index passed to getChildAt in onCreate; the cast there expects the NavigationView's
	 * first child to be its RecyclerView of menu rows.
	 */
	public static final int DEFAULT_POSITION = 0;
	/** 1 while the exit dialog that the back key opens is showing, else 0. */
	public static int isOpened;
	/**
	 * Holds the launch intent's action after onCreate; it can be null when the intent has no
	 * action, and the checks in onCreate allow for that.
	 */
	public String Action = "";
	public DrawerLayout drawerLayout;
	public NavigationView navigationView;
	public BottomNavigationView bottomNavigation;
	public NavigationRailView navigationRail;
	public SharedPreferences prefs;
	/**
	 * Assigned in the instance initializer below, which runs during construction;
	 * registerForActivityResult must be called before the activity reaches STARTED, so it cannot
	 * be moved into a click handler or a later callback.
	 */
	public final ActivityResultLauncher<String[]> permissionLauncher;
	{
		// Registers the launcher used to request the notification permission.
		ActivityResultContracts.RequestMultiplePermissions permissionsContract = new ActivityResultContracts.RequestMultiplePermissions();
		ResultListener permissionCallback = new ResultListener();
		this.permissionLauncher = registerForActivityResult(permissionsContract, permissionCallback);
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Sets both the JVM default locale and the base context's resource configuration to
		// Arabic, whatever the device language is. This runs before setContentView, so the layout
		// is inflated with those resources.
		Locale locale = new Locale("ar");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources()
				.getDisplayMetrics());

		setContentView(R.layout.activity_main);
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);

		if (Build.VERSION.SDK_INT >= 33) {
			String[] permissions = new String[] {Manifest.permission.POST_NOTIFICATIONS};
			// Runs on every onCreate from API 33, where posting notifications needs a runtime
			// grant; the outcome goes to the ResultListener registered in the initializer.
			permissionLauncher.launch(permissions);
        }

		MainViewModel vm = new ViewModelProvider(this).get(MainViewModel.class);

		// After recreation the FragmentManager restores the shown fragment and the back stack
		// itself, so HomeFragment is added only on a fresh start; adding it again would stack a
		// duplicate.
		if (savedInstanceState == null) {
			showFragment(new HomeFragment());
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

        // Whether this view exists in the inflated layout decides which of the two navigation
        // setups below runs; the fields of the other setup stay null.
        bottomNavigation = findViewById(R.id.bottom_navigation);

		if (null != bottomNavigation) {

			drawerLayout = findViewById(R.id.drawerLayout);
			navigationView = findViewById(R.id.navigationView);
			navigationView.setNavigationItemSelectedListener(this);
			RecyclerView rv = (RecyclerView) navigationView.getChildAt(DEFAULT_POSITION);
			rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

			ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
					R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawerLayout.addDrawerListener(drawerToggle);
			// Sync the toggle's indicator with the drawer's current state.
			drawerToggle.syncState();
			bottomNavigation.getMenu().getItem(1).setChecked(true);
			// The number passed to MenuItemListener selects its behaviour: 0 here, 1 for rail
			// selection and drawer items, 2 for rail reselection.
			bottomNavigation.setOnItemSelectedListener(new MenuItemListener(this, 0));
			bottomNavigation.setOnItemReselectedListener(new ResultListener());
		} else {
			navigationRail = findViewById(R.id.navigationRail);
			navigationRail.getMenu().getItem(0).setChecked(true);
			LinearLayout linearLayout = findViewById(R.id.ll_add);
			linearLayout.setOnClickListener(new ClickDispatcher(0, this));
			navigationRail.setOnItemSelectedListener(new MenuItemListener(this, 1));
			navigationRail.setOnItemReselectedListener(new MenuItemListener(this, 2));
		}
		// Opened from a notification: the action selects the screen to show.
		Intent i = getIntent();
		// getAction returns null when no action was set, so the comparisons below test for null
		// before calling equals; the catch leaves Action empty if reading it throws.
		try { Action = i.getAction();
		} catch (Exception e) { Action = "";
		}
		// Only one of the two menus exists, so the item is checked in whichever one does: index 2
		// in the drawer or index 3 in the rail here, and 3 or 4 for MSG below.
		if (Action != null && Action.equals("UPT")) {
			if (navigationView != null) {
				navigationView.getMenu().getItem(2).setChecked(true);
			} else {
				navigationRail.getMenu().getItem(3).setChecked(true);
			}
			WeekFragment weekFragment = new WeekFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", 1);
			arguments.putInt("not_form_back", 1);
			weekFragment.setArguments(arguments);
			// On a fresh start the HomeFragment committed above is in the same batch, and both
			// changes go on the back stack, so Back leaves the week screen for home.
			showFragment(weekFragment);
		} else if (Action != null && Action.equals("MSG")) {
			if (navigationView != null) {
				navigationView.getMenu().getItem(3).setChecked(true);
			} else {
				navigationRail.getMenu().getItem(4).setChecked(true);
			}
			showFragment(new MessagesFragment());
		} else {
			if (navigationView != null) {
				navigationView.getMenu().getItem(0).setChecked(true);
			} else {
				navigationRail.getMenu().getItem(0).setChecked(true);
			}
		}

		// With this activity as the lifecycle owner, the callback receives Back presses only while
		// the activity is at least STARTED, and it is removed when the activity is destroyed.
		getOnBackPressedDispatcher().addCallback(this, new ListenerHolder(this, 0));

		// This is enqueued on every onCreate under the fixed name "_Demo_WORK_"; KEEP leaves an
		// existing entry with that name as it is. The worker runs only with a network connection.
		Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
		TimeUnit unit = TimeUnit.MINUTES;
		// 15 minutes is the shortest repeat interval WorkManager accepts for periodic work.
		final PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(CheckWorker.class, 15, unit)
				.setConstraints(constraints).build();
		final WorkManager workManager = WorkManager.getInstance(this);
		workManager.enqueueUniquePeriodicWork("_Demo_WORK_", ExistingPeriodicWorkPolicy.KEEP, workRequest);
	}

	@Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
		// prefsAd is hidden each time this menu is built.
		MenuItem item = menu.findItem(R.id.prefsAd);
		item.setVisible(false);
        return true;
	}

	@Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        switch (menuItem.getItemId()) {
		case R.id.prefs:
			// REORDER_TO_FRONT brings an existing settings activity in this task forward instead
			// of starting a second one.
			this.startActivity(new Intent(Activity1.this,
					PrefsNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			return true;

			case R.id.viewType:
				SharedPreferences prefs = this.getSharedPreferences(
						"prefs", Context.MODE_PRIVATE);
				// SetViewType steps 0 to 2, 1 to 2, 2 to 3 and 3 to 1; any other stored value
				// resets to 0 and the toast text is empty. For example, a stored 2 shows View_3
				// and saves 3.
				int viewType = prefs.getInt("SetViewType", 0);
				SharedPreferences.Editor editor = prefs.edit();
				String viewTypeName = "";
				if (viewType == 0) {
					viewTypeName = getResources().getString(R.string.View_2);
					viewType = 2;
				} else if (viewType == 1) {
					viewTypeName = getResources().getString(R.string.View_2);
					viewType = 2;
				} else if (viewType == 2) {
					viewTypeName = getResources().getString(R.string.View_3);
					viewType = 3;
				} else if (viewType == 3) {
					viewTypeName = getResources().getString(R.string.View_4);
					viewType = 1;
				} else {
					viewType = 0;
				}

				LayoutInflater inflater = LayoutInflater.from(this);
				// The layout is inflated against the content view to get its layout parameters but
				// is not attached to it; the Toast displays it instead.
				View layout = inflater.inflate(R.layout.toast_layout, findViewById(android.R.id.content), false);
				TextView text = layout.findViewById(R.id.toast_msg);
				text.setText(viewTypeName);
				text.setPadding(20, 10, 20, 10);
				text.setTextSize(18);
				text.setTextColor(getResources().getColor(R.color.white));

				Toast toast = new Toast(this);
				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 55);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();

				editor.putInt("SetViewType", viewType);
				editor.apply();
				// The home screen is rebuilt as a new instance after the new SetViewType is
				// stored; apply updates the in-memory value at once, even though the disk write is
				// deferred.
				showFragment(new HomeFragment());
			return true;
			
			case R.id.sync:
				SyncTask task = new SyncTask(this);
				// Each tap builds a SyncTask with its own single-thread executor, which runs
				// SyncRunnable off the main thread. It also gets a Handler on the main looper, so
				// any work posted through it runs on the UI thread.
				task.executor = Executors.newSingleThreadExecutor();
                task.handler = new Handler(Looper.getMainLooper());
                task.executor.execute(new SyncRunnable(task, 0));
			break;

            case android.R.id.home:
            	this.drawerLayout.openDrawer(GravityCompat.START);
            	return true;

        }
        return false;
    }

	// The drawer's items: home shows HomeFragment, the others show what the same rail items show.
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		drawerLayout.closeDrawer(GravityCompat.START);
		if (item.getItemId() == R.id.ndr_home) {
			showFragment(new HomeFragment());
			return true;
		}
		// Its boolean result becomes this method's result.
		return new MenuItemListener(this, 1).onNavigationItemSelected(item);
	}

	// Replaces the shown fragment and adds the change to the back stack. Reordering lets a fragment
	// replaced within the same batch (HomeFragment when onCreate opens UPT or MSG) go without making
	// its view, so it cannot check its own menu item over the screen shown.
    public final void showFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
		// commit only schedules the transaction, so the fragment appears after the current
		// callback returns; calling this after onSaveInstanceState makes commit throw
		// IllegalStateException.
		fragmentManager.beginTransaction().setReorderingAllowed(true).replace(R.id.fragment_holder, fragment).addToBackStack(null).commit();
	}

}

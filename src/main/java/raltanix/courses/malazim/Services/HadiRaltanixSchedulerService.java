package raltanix.courses.malazim.Services;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.sync.SyncRunnable;
import app.ui.EmojiInitializer;

import java.util.Date;

@SuppressLint("NewApi")
public class HadiRaltanixSchedulerService extends JobService {

	public EmojiInitializer netChecker;

	// Schedule the service to run once a day when a network is available
	public static void scheduleJob(Context context) {

		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
		long JOB_INTERVAL = 24 * 60 * 60 * 1000;  // 1  day 

		JobScheduler jobScheduler = (JobScheduler) context
				.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		ComponentName serviceName = new ComponentName(context,
				HadiRaltanixSchedulerService.class);
		// Job id 1001 is fixed, so scheduling again replaces the pending job instead of adding a
		// second one.
		JobInfo.Builder builder = new JobInfo.Builder(1001, serviceName);
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		builder.setPeriodic(JOB_INTERVAL);
		jobScheduler.schedule(builder.build());

	}

	
	// ------------------------------------------------------------------------
	
	@Override
	public void onCreate() {
		super.onCreate();

		netChecker = new EmojiInitializer(this, 0);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("HHHHHHH : scheduleJob dest " + new Date());

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("HHHHHHH : scheduleJob command " + new Date());
		return super.onStartCommand(intent, flags, startId);
	}

	
	public boolean started= false;

	@Override
	public boolean onStartJob(JobParameters params) {

		System.out.println("HHHHHHH : scheduleJob start " + new Date());
		
		// started is kept per service instance, so a repeat call on the same instance does nothing
		// and returns false.
		if (!started) {

			started = true;

			SharedPreferences prefs =  getSharedPreferences("prefs", MODE_PRIVATE);
			// Work runs only once FirstRun holds a nonzero value.
			int firstRun = prefs.getInt("FirstRun", 0);

			if (firstRun != 0) {

				System.out.println("HHHHHHH : 1st " + new Date());

				// The connectivity probe is network I/O, which Android refuses on the main thread,
				// so it runs on the new thread before the check.
				new Thread(() -> {
					if (netChecker.checkConnectivity(0)) {
						System.out.println("HHHHHHH : net " + new Date());
						SyncRunnable.runCheck(this);
					}

					// The job is reported finished, with no reschedule, once the work is done.
					jobFinished(params, false);

					JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
					// Every pending job of the app is then cancelled, so it runs again only once scheduled anew.
					jobScheduler.cancelAll();
				}).start();
				return true;

			}
		}
		// No work was started, so the job is already done.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {

		System.out.println("HHHHHHH : scheduleJob stop " + new Date());

		return false;
	}

	
}

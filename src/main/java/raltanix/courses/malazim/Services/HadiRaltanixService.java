/*
 * Starts SyncRunnable.runCheck on a new thread when "FirstRun" in the "prefs" file is nonzero; the
 * started flag limits this to once per service instance.
 */
package raltanix.courses.malazim.Services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import app.sync.SyncRunnable;

public class HadiRaltanixService extends IntentService {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public HadiRaltanixService() {
		super("HadiRaltanix Service");
	}

	public boolean started = false;

	@Override
	public void onHandleIntent(Intent intent)  {

		if (!started) {

			started = true;

			SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

			int firstRun = prefs.getInt("FirstRun", 0);

			if (firstRun != 0) {
				// onHandleIntent returns without waiting for the sync to finish.
				new Thread(() -> SyncRunnable.runCheck(this)).start();
			}
			
		}
	}
}

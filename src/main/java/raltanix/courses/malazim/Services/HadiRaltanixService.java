package raltanix.courses.malazim.Services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.j_2;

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

		// IntentService handles intents one by one on the same instance, so only the first intent
		// starts work.
		if (!started) {

			started = true;

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			int firstRun = prefs.getInt("FirstRun", 0);

			if (firstRun != 0) {
				new Thread(new j_2(5, this, this)).start();
			}
			
		}
	}
}

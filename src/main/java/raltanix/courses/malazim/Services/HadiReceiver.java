package raltanix.courses.malazim.Services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class HadiReceiver extends BroadcastReceiver {

	@Override

	public void onReceive(Context context, Intent intent) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		prefs.getBoolean("NotifyMe", true);

		ComponentName comp = new ComponentName(context.getPackageName(), HadiRaltanixService.class.getName());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Only an active network that is both available and connected counts; a null network means
		// offline.
		boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();

		if (isConnected){

			// The received intent is redirected to HadiRaltanixService and keeps its action and
			// extras.
			context.startService(intent.setComponent(comp));
		}else if (intent != null)
        	context.stopService(intent);

	}

}

package raltanix.courses.malazim.Services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HadiReceiver extends BroadcastReceiver {

	@Override

	public void onReceive(Context context, Intent intent) {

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
			// Android accepts only an explicit intent to stop a service, so it names the service too.
        	context.stopService(intent.setComponent(comp));

	}

}

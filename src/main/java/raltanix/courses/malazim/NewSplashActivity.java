/*
 * Acts as the launch screen. Above API 21 it installs a splash (the platform one from API 31,
 * SplashHelper below that), then starts Activity1 and finishes at once. On API 21 and below it
 * shows a themed splash layout and posts ActivityRunnable after 999 ms. Either way FirstRun is
 * recorded, and the system bars are hidden whenever the window gains focus.
 */
package raltanix.courses.malazim;

import splash.SplashHelper;

import tasks.ActivityRunnable;

import platformsplash.PlatformSplash;

import insets.InsetsHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings("deprecation")
public class NewSplashActivity extends AppCompatActivity {

	public static final int DEFAULT_FLAG = 0;
	public SharedPreferences prefs;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

        prefs = this.getSharedPreferences("prefs", Context.MODE_PRIVATE);

		// The test is strictly greater, so API 21 itself takes the themed-layout path.
		if (Build.VERSION.SDK_INT > 21) {

		// Install the splash screen before the activity is created.
		(Build.VERSION.SDK_INT >= 31 ? new PlatformSplash(this) : new SplashHelper(7, this)).install();

		super.onCreate(savedInstanceState);
		startActivity(new Intent(getBaseContext(), Activity1.class));
		finish();

		} else {
		setTheme(R.style.SplashScreenTheme);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);

		Handler handler = new Handler();
		// Handler() binds to the calling thread's looper, here the main thread.
		handler.postDelayed(new ActivityRunnable(7, this), 999);

    }
	// Writes 1 only while the flag still has its default of 0.
	if (prefs.getInt("FirstRun", DEFAULT_FLAG) == DEFAULT_FLAG) {
		prefs.edit().putInt("FirstRun", 1).apply();
	}
}
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			if (Build.VERSION.SDK_INT < 30) {
				if (Build.VERSION.SDK_INT >= 19) {
					getWindow().getDecorView().setSystemUiVisibility(5894);
				}
			}  else {
				InsetsHelper.prepare(getWindow());
				final WindowInsetsController insetsController = getWindow().getInsetsController();
				if (insetsController != null) {
					insetsController.hide(WindowInsets.Type.systemBars()
							| WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
					InsetsHelper.applyBehavior(insetsController);
				} }
		}
	}
}

package helpers;

import android.view.View;
import android.widget.CompoundButton;

import raltanix.courses.malazim.ThemeActivity;

/** ThemeActivity's night switch: stores NightMode and hides the colour rows while it is on. */
public final class NightModeChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ThemeActivity activity;

    public NightModeChangeListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.nightMode = isChecked;
        activity.prefs.edit().putBoolean("NightMode", isChecked).apply();
        activity.backLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }
}

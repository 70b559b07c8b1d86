package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import raltanix.courses.malazim.R;

/**
 * Loads its preferences from R.xml.settings into the "prefs" file, then detaches the "Hidden_M1"
 * category from the shown screen.
 */
public class SettingsFragment extends f0.q_2{
    //settings

    @Override
    public final void E(View view, Bundle savedInstanceState) {
        super.E(view, savedInstanceState);
        if (I != null){
            if (Build.VERSION.SDK_INT >= 17) {
                D.h_2.l(I);
            }
        }
    }

    @Override
    public final void Q(String rootKey) {
        // "prefs" is the same file AboutFragment reads FontSize1 from. This must be set before
        // inflation so both use one store.
        Y.f = "prefs";
        Y.c=null;
        f0.v_2 preferenceManager = this.Y;

        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        Context styledContext = J();

        preferenceManager.e = true;
        f0.u_2 inflater = new f0.u_2(styledContext, preferenceManager);
        XmlResourceParser parser = styledContext.getResources().getXml(R.xml.settings);
        PreferenceGroup xmlRoot;
        try {
            xmlRoot = inflater.c(parser);
        } finally {
            // The parser is closed even when inflation throws.
            parser.close();
        }

        // The root element of settings.xml must be a PreferenceScreen, or this cast throws.
        PreferenceScreen screen = (PreferenceScreen) xmlRoot;
        screen.j(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.e = false;

        // A non-null rootKey must name a nested PreferenceScreen. A missing key or any other
        // preference type throws.
        if (rootKey != null) {
            Preference preference = screen.x(rootKey);
            if (!(preference instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey
                        + " is not a PreferenceScreen");
            }
            screen = (PreferenceScreen) preference;
        }
        f0.v_2 preferenceManager2 = Y;
        PreferenceScreen prefScreen = preferenceManager2.g;
        // The screen is swapped only when it differs, so repeating the call with the same screen
        // changes nothing.
        if (screen != prefScreen) {
            if (prefScreen != null) {
                prefScreen.m();
            }
            preferenceManager2.g = screen;
            if (screen != null) {
                a0 = true;
                // The hasMessages check keeps at most one message 1 in the queue.
                if (b0 && !d0.hasMessages(1)) {
                    d0.obtainMessage(1).sendToTarget();
                }
            }
        }

        N();

        // remove the hidden category from the shown screen
        f0.v_2 preferenceManager3 = this.Y;
        PreferenceScreen preferenceScreen = preferenceManager3.g;
        Preference preference = (preferenceManager3 == null || preferenceScreen == null) ? null : preferenceScreen.x("Hidden_M1");

        PreferenceCategory pc = (PreferenceCategory)preference;
        // Without a "Hidden_M1" entry, nothing is removed. The XML still declares the category, so
        // it is inflated again on every call.
        if (pc != null){

            synchronized (preferenceScreen) {
                pc.w();
                if (pc.K == preferenceScreen) {
                    pc.K = null;
                }

                if (preferenceScreen.R.remove(pc)) {
                    final String key = pc.n;
                    if (key != null) {
                        preferenceScreen.P.put(key, pc.f);
                        preferenceScreen.Q.removeCallbacks(preferenceScreen.W);
                        preferenceScreen.Q.post(preferenceScreen.W);
                    }
                    if (preferenceScreen.U) {
                        pc.m();
                    }
                }
            }

            f0.t_2 preferenceManagerListener = preferenceScreen.I;
            if (preferenceManagerListener != null) {
                Handler handler = preferenceManagerListener.g;
                Runnable runnable = preferenceManagerListener.h;
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            }
        }
    }

    //menu
    @Override
    public final void s(Menu menu) {

        // Hides every menu item in group 0 while settings are shown.
        menu.setGroupVisible(0, false);
    }
}

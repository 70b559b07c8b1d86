package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.r_2;

/**
 * Both lifecycle overrides set G and request garbage collection. onClick does nothing unless a
 * subclass overrides it.
 */
public class BaseFragment extends r_2 implements View.OnClickListener {
    public SharedPreferences prefs;

    @Override
    public void A() {
        System.gc();
        G = true;
    }

    @Override
    public void z() { G = true; System.gc(); }

    @Override
    public void onClick(View v) {

    }

}

package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Both lifecycle overrides request garbage collection. onClick does nothing unless a subclass
 * overrides it.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    public SharedPreferences prefs;

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() { super.onDestroyView(); System.gc(); }

    @Override
    public void onClick(View v) {

    }

}

package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import callback.ResultCallback;
import raltanix.courses.malazim.R;
import worker.BackgroundTask;

/**
 * Record list fragment; the view, divider, refresh listener and background load are all set up in
 * t.
 */
public class CoursesFragment2 extends BaseFragment {
    public RecyclerView recyclerView;
    public RecordDatabase adapter;
    public androidx.fragment.app.o_2 resultLauncher;
    public BackgroundTask loader;
    public TextView titleText;
    public SwipeRefreshLayout refreshLayout;
    public ArrayList items;

    @Override
    public final void A() {
        // System.gc only requests a collection; nothing here depends on it running.
        System.gc();
        super.A();
    }

    @Override
    public final void r(Bundle savedInstanceState) {
        super.r(savedInstanceState);
        // The result callback is tagged 2; HomeFragment2 registers the same launcher with tag 3.
        resultLauncher = (androidx.fragment.app.o_2) H(new androidx.fragment.app.C_2(2) , new ResultCallback(2 , this));
    }

    @Override
    public final View t(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.recycler_view , container , false);
        titleText = v.findViewById(R.id.module);
        TextView sub = v.findViewById(R.id.textView);
        titleText.setText(m(R.string.items));
        recyclerView = v.findViewById(R.id.recycler_view);
        i0.k_2 decoration = new i0.k_2(I());
        Drawable d = E.q_2.b(I().getResources(), R.drawable.divider2, I().getTheme());
        // A missing divider stops view creation instead of silently drawing rows without
        // separators.
        if (d == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        decoration.a = d;
        recyclerView.g(decoration);
        // This RecordDatabase instance is kept in a field but is not attached to the recycler view
        // here.
        adapter = new RecordDatabase(g());
        loader = new BackgroundTask(this);
        // Records are loaded off the main thread
        ((ExecutorService) loader.executor).execute(new LoadTask(loader , 0));
        refreshLayout = v.findViewById(R.id.swiperefresh);
        // Mode 0 of the refresh listener belongs to this fragment; HomeFragment2 passes 1.
        refreshLayout.setOnRefreshListener(new RefreshListener(this , this , 0));
        return v;
    }

    @Override
    public final void z() { super.z();System.gc(); }
}

package search;

import androidx.appcompat.widget.SearchView;

import raltanix.courses.malazim.ContentActivity;

/**
 * Query listener of a toolbar SearchView. Kind 15: the reading screen's search, which finds the
 * typed text in the page shown.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final int kind;
    public final ContentActivity activity;

    public SearchQueryListener(int kind, ContentActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.webView.findAllAsync(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.webView.findAllAsync(newText);
        return true;
    }
}

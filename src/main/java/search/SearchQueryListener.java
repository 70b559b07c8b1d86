package search;

import androidx.appcompat.widget.SearchView;

import raltanix.courses.malazim.ContentActivity;

/**
 * Query listener of a toolbar SearchView. Kind 15: the reading screen's search, which finds the
 * typed text in the page shown.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final int kind;
    public final Object target;

    public SearchQueryListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ((ContentActivity) target).webView.findAllAsync(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ((ContentActivity) target).webView.findAllAsync(newText);
        return true;
    }
}

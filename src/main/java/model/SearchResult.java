package model;

/**
 * A page that matches a search: lesson id, 1-based page, lesson name and the match count text.
 */
public final class SearchResult {
    public final int mlzId;
    public final int page;
    public final String title;
    public final String label;

    public SearchResult(int mlzId, int page, String title, String label) {
        this.mlzId = mlzId;
        this.page = page;
        this.title = title;
        this.label = label;
    }
}

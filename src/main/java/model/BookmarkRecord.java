package model;

/**
 * A saved place: a row of book (a bookmarked page) or of book_adv (a page with a mark).
 */
public final class BookmarkRecord {
    public final int id;
    public final int mlzId;
    public final String mlzName;
    public final String date;
    /** 0-based page index. */
    public final int pageNo;

    public BookmarkRecord(int id, int mlzId, String mlzName, String date, int pageNo) {
        this.id = id;
        this.mlzId = mlzId;
        this.mlzName = mlzName;
        this.date = date;
        this.pageNo = pageNo;
    }
}

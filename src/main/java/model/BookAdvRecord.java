package model;

/**
 * A book_adv row (a mark in a page), kept whole so it can be written back unchanged.
 */
public final class BookAdvRecord {
    public final int mlzId;
    public final int pageNo;
    public final String id;
    public final String date;

    public BookAdvRecord(int mlzId, int pageNo, String id, String date) {
        this.mlzId = mlzId;
        this.pageNo = pageNo;
        this.id = id;
        this.date = date;
    }
}

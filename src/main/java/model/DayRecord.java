package model;

/**
 * One day of the Ramadan schedule: the lesson and page to read that day, the page label and the
 * texts where the day's part begins and ends.
 */
public final class DayRecord {
    public final int mlzId;
    public final int day;
    public final int page;
    public final String mlzPage;
    public final String from;
    public final String to;

    public DayRecord(int mlzId, int day, int page, String mlzPage, String from, String to) {
        this.mlzId = mlzId;
        this.day = day;
        this.page = page;
        this.mlzPage = mlzPage;
        this.from = from;
        this.to = to;
    }
}

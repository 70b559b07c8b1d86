package model;

/**
 * A lesson in a list: its name and mlz_id.
 */
public final class MalazmSummary {
    public final String title;
    public final int id;

    public MalazmSummary(String title, int id) {
        this.title = title;
        this.id = id;
    }
}

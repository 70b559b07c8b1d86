package model;

/**
 * A month group of lessons: the month and year codes that open it, and the text shown for it.
 */
public final class MonthGroupItem {
    public final String month;
    public final String year;
    public final String name;

    public MonthGroupItem(String month, String year, String name) {
        this.month = month;
        this.year = year;
        this.name = name;
    }
}

package content;

/**
 * One page of a lesson as the reading screen shows it: the lesson name, the stored last-read page
 * and the page text.
 */
public final class PageContent {
    public final String title;
    public final int pageNumber;
    public final String text;

    public PageContent(String title, int pageNumber, String text) {
        this.title = title;
        this.pageNumber = pageNumber;
        this.text = text;
    }
}

package app.data;

/**
 * A message as the server sends it (msg_number, msg_title, msg_date, msg_content).
 */
public final class Message {
    public final int number;
    public final String title;
    public final String date;
    public final String content;

    public Message(int number, String title, String date, String content) {
        this.number = number;
        this.title = title;
        this.date = date;
        this.content = content;
    }
}

package model;

/**
 * A stored message. number is the row id (msg_id) that deleting one message uses, page the
 * message number (msg_num) and kind the msg_read flag.
 */
public final class MessageItem {
    public final int number;
    public final int page;
    public final int kind;
    public final String title;
    public final String text;
    public final String detail;

    public MessageItem(int number, int page, int kind, String title, String text, String detail) {
        this.number = number;
        this.page = page;
        this.kind = kind;
        this.title = title;
        this.text = text;
        this.detail = detail;
    }
}

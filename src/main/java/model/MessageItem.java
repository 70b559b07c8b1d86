package model;

/**
 * A stored message. id is the row id (msg_id) that deleting one message uses, messageNumber the
 * message number (msg_num), read the msg_read flag and date the msg_date text.
 */
public final class MessageItem {
    public final int id;
    public final int messageNumber;
    public final int read;
    public final String title;
    public final String text;
    public final String date;

    public MessageItem(int id, int messageNumber, int read, String title, String text, String date) {
        this.id = id;
        this.messageNumber = messageNumber;
        this.read = read;
        this.title = title;
        this.text = text;
        this.date = date;
    }
}

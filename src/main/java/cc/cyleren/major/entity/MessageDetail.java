package cc.cyleren.major.entity;

/**
 * One message of the message list. Only its id is read, to tell read from unread messages.
 */
public class MessageDetail {

    private long id;

    public long getId() {
        return id;
    }
}

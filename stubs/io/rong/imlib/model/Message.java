/*
 * Stand-in for RongCloud IM (io.rong.imlib), which is not served on Maven Central: one message,
 * with the other side's id, its body and when it was sent.
 */
package io.rong.imlib.model;

public class Message {

    private final String targetId;
    private final MessageContent content;
    private final long sentTime;

    public Message(String targetId, MessageContent content, long sentTime) {
        this.targetId = targetId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}

/* Stand-in for the push SDK (served by no registry): what a pass-through message carries. */
package model;

public class MessageInfo {
    public long messageId;
    /** 1 expired, 2 delivered to the receiver, anything else passed through. */
    public int messageType;
    public int targetType;

    /** What the service signs when the message has no raw content. */
    public String getSignContent() {
        return messageId + "|" + messageType + "|" + targetType;
    }
}

/* Stand-in for the push SDK (served by no registry): the service's request to take back a shown notification (type 6). */
package command;

public class UndoMsgCommand extends PushCommand {
    public long messageId;
    /** The message to take back; its decimal form is what the service signs. */
    public long undoMessageId;
    public String signature;
}

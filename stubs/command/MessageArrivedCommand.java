/* Stand-in for the push SDK (served by no registry): the app's acknowledgement that a message or notification arrived. */
package command;

public class MessageArrivedCommand extends PushCommand {
    public final String messageId;

    public MessageArrivedCommand(String messageId) {
        this.messageId = messageId;
    }
}

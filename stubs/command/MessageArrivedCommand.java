/* Stand-in for the push SDK (served by no registry): the app's acknowledgement that a message or notification arrived. */
package command;

import androidx.datastore.preferences.protobuf.j_2;

public class MessageArrivedCommand extends j_2 {
    public final String messageId;

    public MessageArrivedCommand(String messageId) {
        this.messageId = messageId;
    }
}

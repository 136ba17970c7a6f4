/* Stand-in for the push SDK (served by no registry): a pass-through message (type 15). */
package command;

import androidx.datastore.preferences.protobuf.j_2;

import model.MessageInfo;

public class MessageCommand extends j_2 {
    public long messageId;
    /** Signed as it is when set; otherwise the message info's sign content is signed. */
    public String content;
    public String signature;
    public MessageInfo messageInfo;
}

/* Stand-in for the push SDK (served by no registry): a pass-through message (type 15). */
package command;

import model.MessageInfo;

public class MessageCommand extends PushCommand {
    public long messageId;
    /** Signed as it is when set; otherwise the message info's sign content is signed. */
    public String content;
    public String signature;
    public MessageInfo messageInfo;
}

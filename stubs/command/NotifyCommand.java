/* Stand-in for the push SDK (served by no registry): a notification command: its click sent to a third app (type 0), and the base of the arrived
 * and clicked notifications. */
package command;

import model.NotifyItem;

public class NotifyCommand extends PushCommand {
    public long messageId;
    /** Signed as it is when set; otherwise the notify item's content is signed. */
    public String content;
    public String signature;
    public NotifyItem notifyItem;
}

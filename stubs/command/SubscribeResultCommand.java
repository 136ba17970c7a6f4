/* Stand-in for the push SDK (served by no registry): the service's answer to a bind (type 9) or unbind (type 5). */
package command;

public class SubscribeResultCommand extends PushCommand {
    public String requestId;
    public int resultCode;
    /** The regId the service issued for this install. */
    public String clientToken;
    public String extraInfo;
}

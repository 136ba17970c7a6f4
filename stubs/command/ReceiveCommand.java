/* Stand-in for the push SDK (served by no registry): a receive status the service reports (type 2). */
package command;

public class ReceiveCommand extends PushCommand {
    public int status;
}

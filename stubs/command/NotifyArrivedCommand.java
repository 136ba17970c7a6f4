/* Stand-in for the push SDK (served by no registry): a notification that arrived (PushTaskCommand's default type). */
package command;

public class NotifyArrivedCommand extends NotifyCommand {
}

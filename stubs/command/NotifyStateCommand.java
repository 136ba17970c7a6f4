/* Stand-in for the push SDK (served by no registry): the notify state the service reports (type 3). */
package command;

public class NotifyStateCommand extends PushCommand {
}

/* Stand-in for the push SDK (served by no registry): a click the service reports (type 13). */
package command;

public class ClickCommand extends PushCommand {
}

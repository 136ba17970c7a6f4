/* Stand-in for the push SDK (served by no registry): the client state the service reports (type 14). */
package command;

public class StateCommand extends PushCommand {
}

/* Stand-in for the push SDK (served by no registry): the base of the commands the push service and the app exchange. */
package command;

/** A command sent by the push service to the app, or by the app to the service. */
public abstract class PushCommand {
}

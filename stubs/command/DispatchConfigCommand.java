/* Stand-in for the push SDK (served by no registry): the dispatch configuration the service sends (type 12). */
package command;

public class DispatchConfigCommand extends PushCommand {
    public int environment;
    public int area;
}

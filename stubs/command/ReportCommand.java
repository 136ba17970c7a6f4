/* Stand-in for the push SDK (served by no registry): a report the app sends the service (a result code and its params). */
package command;

import java.util.HashMap;

public class ReportCommand extends PushCommand {
    public final int code;
    public HashMap<String, String> params;

    public ReportCommand(int code) {
        this.code = code;
    }
}

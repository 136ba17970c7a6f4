/* Stand-in for the push SDK (served by no registry): the service's result for setting (type 4) or deleting (type 11) tags and aliases. */
package command;

import java.util.ArrayList;

public class TagsCommand extends PushCommand {
    public String requestId;
    public int errorCode;
    /** Entries are "tag/NAME" or "ali/NAME". */
    public ArrayList<String> successList;
    public ArrayList<String> failList;
}

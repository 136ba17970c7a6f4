/* Stand-in for the push SDK (served by no registry): a receive status the service reports (type 2). */
package command;

import androidx.datastore.preferences.protobuf.j_2;

public class ReceiveCommand extends j_2 {
    public int status;
}

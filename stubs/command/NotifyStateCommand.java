/* Stand-in for the push SDK (served by no registry): the notify state the service reports (type 3). */
package command;

import androidx.datastore.preferences.protobuf.j_2;

public class NotifyStateCommand extends j_2 {
}

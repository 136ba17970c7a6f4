/* Stand-in for the push SDK (served by no registry): the client state the service reports (type 14). */
package command;

import androidx.datastore.preferences.protobuf.j_2;

public class StateCommand extends j_2 {
}

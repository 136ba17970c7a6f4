/* Stand-in for the push SDK (served by no registry): a click the service reports (type 13). */
package command;

import androidx.datastore.preferences.protobuf.j_2;

public class ClickCommand extends j_2 {
}

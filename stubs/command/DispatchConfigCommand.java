/* Stand-in for the push SDK (served by no registry): the dispatch configuration the service sends (type 12). */
package command;

import androidx.datastore.preferences.protobuf.j_2;

public class DispatchConfigCommand extends j_2 {
    public int environment;
    public int area;
}

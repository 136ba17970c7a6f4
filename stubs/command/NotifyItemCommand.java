/* Stand-in for the push SDK (served by no registry): a clicked notification (types 1, 7 and 8). */
package command;

import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

public class NotifyItemCommand extends NotifyCommand {
    /** The package the notification was shown for. */
    public String packageName;
    /** The intent a non-URL skip opens: action, optional component and data. */
    public String action;
    public String componentPackage;
    public String componentClass;
    public Uri data;

    /** The extras an opened page gets: the notification's params and its message id. */
    public Bundle buildExtras() {
        Bundle extras = new Bundle();
        if (notifyItem != null && notifyItem.params != null) {
            for (Map.Entry<String, String> entry : notifyItem.params.entrySet()) {
                extras.putString(entry.getKey(), entry.getValue());
            }
        }
        extras.putString("messageId", String.valueOf(messageId));
        return extras;
    }
}

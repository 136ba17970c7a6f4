/* Stand-in for the push SDK (served by no registry): the notification the service sends to be shown. */
package model;

import java.util.TreeMap;

public class NotifyItem extends SkipInfo {
    /** Shown even when the app has no receiver for the service's receive action. */
    public boolean showInForeground;
    public String title;
    public String text;

    /** What the service signs when the notification has no raw content. */
    public String getSignContent() {
        String paramsText = params == null ? "" : new TreeMap<>(params).toString();
        return title + "|" + text + "|" + skipType + "|" + skipContent + "|" + paramsText + "|" + targetType + "|" + target;
    }
}

/* Stand-in for the push SDK (served by no registry): the notification the service sends to be shown. */
package model;

public class NotifyItem extends SkipInfo {
    /** Shown even when the app has no receiver for the service's receive action. */
    public boolean showInForeground;
    public String title;
    public String text;
}

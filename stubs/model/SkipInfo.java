/* Stand-in for the push SDK (served by no registry): where a clicked notification leads. */
package model;

import java.util.HashMap;

public class SkipInfo {
    /** 1 opens the app with params, 2 a web URL, 3 only calls back, 4 an intent URI. */
    public int skipType;
    public String skipContent;
    public HashMap<String, String> params;
    public int targetType;
    public String target;
}

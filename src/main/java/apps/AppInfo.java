package apps;

/** An app shown in the drawer's article slider (read with Gson); a tap opens its store page. */
public class AppInfo {
    public String imageUrl;
    public String appName;
    public String packageName;
}

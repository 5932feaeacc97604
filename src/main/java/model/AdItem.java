package model;

/** A promoted app from the backend's ad list (read with Gson). */
public class AdItem {
    public String imageUrl;
    public String appName;
    public String packageName;
}

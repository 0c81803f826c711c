// Stand-in for the ad SDK's recommended app.
package com.s.ad;

public class AdItem {
    public String title;
    public String packageName;
    public String clickUrl;
    public String iconUrl;
    /** A downloaded icon file, or null. */
    public String iconPath;

    public AdItem(String title, String packageName, String clickUrl, String iconUrl, String iconPath) {
        this.title = title;
        this.packageName = packageName;
        this.clickUrl = clickUrl;
        this.iconUrl = iconUrl;
        this.iconPath = iconPath;
    }
}

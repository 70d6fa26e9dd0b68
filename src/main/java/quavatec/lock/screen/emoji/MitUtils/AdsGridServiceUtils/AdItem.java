/*
 * Immutable pair of a promoted app's package name, which the store links use, and the name shown
 * in the grid.
 */
package quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils;

/**
 * One promoted app of the ad server's list.
 */
public class AdItem {

    private final String appPackage;
    private final String appName;

    public AdItem(String appPackage, String appName) {
        this.appPackage = appPackage;
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppName() {
        return appName;
    }
}

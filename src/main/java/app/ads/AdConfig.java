/*
 * Holds shared static values. The four type strings are compared with equals against a dialog's
 * adType to choose which analytics event to log; the counters start at zero and are plain mutable
 * statics.
 */
package app.ads;

public class AdConfig {

    public static String removeAdsKey = "remove_all_ads";
    public static String websiteUrl = "https://www.wallpaper-site.example/";

    public static String type3d = "3d";
    public static String type4k = "4k";
    public static String typeLighting = "lighting";
    public static String typeCamera = "camera";

    public static int threeDExitCount;
    public static int fourKExitCount;
    public static int lightingExitCount;
    public static int failCount;

}

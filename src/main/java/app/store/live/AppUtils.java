package app.store.live;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import app.util.AssetUtils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device and package facts sent with requests and feedback.
 */
public class AppUtils {

    /**
     * Empty when the package can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = AssetUtils.getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * A String because it only travels in request parameters; "-1" when the package can't be
     * read.
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = AssetUtils.getPackageInfo(context);
        return String.valueOf(info == null ? -1 : info.versionCode);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected network counts, not one still connecting.
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.625 is 26.25, giving 26;
        // 2dp at 2.75 is 5.5, giving 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Asks the framework's own setting, as the navigation bar is drawn by the system.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // 0 means the framework has no such resource; then no navigation bar is reported.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The ANDROID_ID; a missing, empty or unreadable one is the text "null", as the ad log does.
     */
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // keep the "null" placeholder
        }
        return androidId == null || "".equals(androidId) ? "null" : androidId;
    }

    /**
     * The "CYOU_CHANNEL" meta-data of the application; empty when it is missing.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // get rather than getString, so a channel given as a number in the manifest is
                // read too.
                Object channel = applicationInfo.metaData.get("CYOU_CHANNEL");
                return channel == null ? "" : channel.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * Lowercase hex MD5 of the text's bytes, the same digest the ad log computes, so the server
     * can match a device across feedback and ad logs without getting its id.
     */
    public static String hash(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] digest = md5.digest(text.getBytes());
            StringBuilder hash = new StringBuilder(digest.length * 2);
            String sHex = "0123456789abcdef";
            for (byte b : digest) {
                // High nibble first, then low: byte 0x3a gives "3a", and -1 gives "ff" since the
                // masks drop the sign bits.
                hash.append(sHex.charAt((b & 0xf0) >>> 4));
                hash.append(sHex.charAt(b & 0xf));
            }
            return hash.toString();
        } catch (Exception e) {
            // A null text also ends here, as getBytes throws inside the try.
            return "";
        }
    }
}

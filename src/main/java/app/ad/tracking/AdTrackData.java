/*
 * Carries one ad-click log record: the ad id, the title, the clicked area and the device's first
 * non-loopback IP address. The constructor also reads the Android ID and its MD5 hex, the version
 * code and name, the package name and the hardware address of the interface that owns that IP. Of
 * those values, only hostAddress is stored in a field. toString prints the three click fields.
 */
package app.ad.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;

public class AdTrackData {
    public String title;
    public String adId;
    public String clickArea;
    /**
     * ip地址
     */
    public String hostAddress;


    public AdTrackData(Context context) {
        Locale.getDefault().toString();
        String androidId = "null";
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        // A null or empty Android ID becomes the literal "null", so the digest below always gets
        // input.
        if (androidId == null || "".equals(androidId))
            androidId = "null";
        byte[] bizResult = androidId.getBytes();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bizResult);
            bizResult = md5.digest();

            if (bizResult != null) {
                StringBuilder hash = new StringBuilder(bizResult.length * 2);
                int i;
                String sHex = "0123456789abcdef";
                // Each byte becomes two lowercase hex digits, high nibble first. For byte 0x3A the
                // masks give 3 and 10, which appends "3a". A 16-byte MD5 digest yields 32
                // characters.
                for (i = 0; i < bizResult.length; i++) {
                    hash.append(sHex.charAt((bizResult[i] & 0xf0) >>> 4));
                    hash.append(sHex.charAt(bizResult[i] & 0xf));
                }
                hash.toString();
            }
        } catch (Exception e) {
        }

        // The value stays -1 if the package lookup fails.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String.valueOf(versionCode);

        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        context.getPackageName();

        String ip = "null";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // The labelled break stops both loops at the first non-loopback address of any family,
            // so the interface order decides which address wins. With no such address, or on any
            // exception, ip stays "null".
            outer:
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();

                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                        break outer;
                    }
                }
            }
        } catch (Exception ex) {
        }


        hostAddress = ip;
        String mac = "null";
        try {
            // Any failure is caught and leaves mac as "null", for example when no interface owns
            // the address or it has no hardware address.
            NetworkInterface network = NetworkInterface.getByInetAddress(InetAddress.getByName(hostAddress));
            byte[] mc = network.getHardwareAddress();
            StringBuffer sb = new StringBuffer(mc.length);
            for (int i = 0; i < mc.length; i++) {
                // Masking with 0xff maps a negative byte into 0..255, and single-digit results get
                // a leading zero. Byte 0x0A therefore appends "0a", and every byte adds two
                // characters.
                String s = Integer.toHexString(mc[i] & 0x000000ff);
                if (s.length() == 1) {
                    sb.append("0");
                    sb.append(s);
                } else {
                    sb.append(s);
                }
            }
            mac = String.valueOf(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "adid =" + adId
                + ",title =" + title
                + ",click area =" + clickArea;


    }
}

/*
 * Static device and app helpers: network address and connection-type lookups, dp/px conversion,
 * phone number checks, manifest and meta-data reads, SharedPreferences values read through SPUtils
 * with PreferencesUtils fallbacks, and dotted version comparisons. Each version check splits both
 * strings on dots, needs exactly three numeric parts and compares them part by part. updateVersion
 * and updateVersionForce compare against getVerName, which may write the installed version into
 * the version_file store on its first call. updateVer reads the package version directly, and
 * getVerName itself calls it. Parse failures are caught and end in false.
 */
package com.alritra.shop.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DevicesUtil {
    private static final String TAG = "DevicesUtil";

    public static String getMacAddress(Context context) {
        String macAddress = "";
        // Returns an empty string only when getConnectionInfo gives null; otherwise the value
        // comes straight from WifiInfo.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }


    /**
     * Walks every network interface and keeps a non-loopback IPv4 address as dotted text; returns
     * an empty string if none is found or the enumeration throws SocketException.
     */
    public static String getIp(Context context) {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ipaddress = ip.getHostAddress();
                        // This break leaves only the inner loop, so the outer loop keeps scanning
                        // and the last interface that holds a matching address decides the result.
                        break;
                    }
                }
            }
        } catch (SocketException e) {
        }

        return ipaddress;
    }



    //纬度
    public static String getLatitude(Context context){
        return "";
    }

    public static String getLocation(Context context){
        return "";
    }

    //经度
    public static String getLongitude(Context context){
        return "";
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 10dp at density 2.0 gives
        // 20.5, which is truncated to 20; 11dp at density 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 25px at density 1.5 is 16.67, plus 0.5 is 17.17, cast to
        // 17.
        return (int) (pxValue / scale + 0.5f);
    }
    public static boolean updateVersion(Context context,String ver) {
        //最新的版本号码
        String mLastVersion = ver;

        // Returns true when ver is newer than the current version from getVerName. Input that
        // StringUtils reports as empty returns false. Example: ver 1.3.0 against current 1.2.9
        // ties on part one, then 3 > 2 on part two, so the result is true; equal versions fall
        // through every branch to false.
        if (!StringUtils.isEmpty(mLastVersion)) {

            try {
                //给版本号分组，是被“。”分开的
                String[] mLastVersions = mLastVersion.split("\\.");
                String[] versionNames = getVerName(context).split("\\.");
                if(mLastVersions.length ==3 && versionNames.length == 3){
                    //第一组的版本号大
                    if (Integer.valueOf(mLastVersions[0]) > Integer.valueOf(versionNames[0])) {

                        return true;

                        //第二组的版本号大
                    } else if (Integer.valueOf(mLastVersions[0]).equals(Integer.valueOf(versionNames[0]))
                            && Integer.valueOf(mLastVersions[1]) > Integer.valueOf(versionNames[1])) {

                        return true;

                        //第三组的版本号大
                    } else if (Integer.valueOf(mLastVersions[0]).equals(Integer.valueOf(versionNames[0]))
                            && Integer.valueOf(mLastVersions[1]).equals(Integer.valueOf(versionNames[1]))
                            && Integer.valueOf(mLastVersions[2]) > Integer.valueOf(versionNames[2])) {

                        return true;

                    }

                }else{
                    // If either string lacks exactly three parts, the input counts as an update,
                    // e.g. ver 1.3 against 1.2.9 returns true; updateVer does the same, while
                    // updateVersionForce and conVersionForce return false.
                    return true;
                }
            } catch (Exception e) {
                // A non-numeric part such as 1.a.0 makes Integer.valueOf throw
                // NumberFormatException, which lands here and ends in false.
                e.printStackTrace();
            }
        }

        return false;
    }
    public static boolean updateVer(Context context,String ver) {
        //最新的版本号码
        String mLastVersion = ver;

        if (!StringUtils.isEmpty(mLastVersion)) {

            try {
                // Example: a stored 2.0.1 against an installed 2.0.0 returns true on part three; a
                // stored 2.0.0 against an installed 2.1.0 reaches the else branch and returns
                // false.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                //给版本号分组，是被“。”分开的
                String[] mLastVersions = mLastVersion.split("\\.");
                String[] versionNames = pi.versionName.split("\\.");
                if(mLastVersions.length ==3 && versionNames.length == 3){
                    //第一组的版本号大
                    if (Integer.valueOf(mLastVersions[0]) > Integer.valueOf(versionNames[0])) {

                        return true;

                        //第二组的版本号大
                    } else if (Integer.valueOf(mLastVersions[0]).equals(Integer.valueOf(versionNames[0]))
                            && Integer.valueOf(mLastVersions[1]) > Integer.valueOf(versionNames[1])) {

                        return true;

                        //第三组的版本号大
                    } else if (Integer.valueOf(mLastVersions[0]).equals(Integer.valueOf(versionNames[0]))
                            && Integer.valueOf(mLastVersions[1]).equals(Integer.valueOf(versionNames[1]))
                            && Integer.valueOf(mLastVersions[2]) > Integer.valueOf(versionNames[2])) {

                        return true;
                    }else {
                        return false;
                    }

                }else{
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
    /**
     * 获取VersionCode
     *
     * @param mContext 上下文
     * @return VersionCode ,默认0
     */
    public static int getVersionCode(Context mContext) {
        // Stays 0 when the package manager cannot find this package.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //获取版本号
    public static String getVersionShell(Context mContext){
        // Returns the raw manifest versionName, or an empty string if the package lookup fails;
        // unlike getVerName it never consults preferences.
        String verName = "";
        try {
            verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getVerName(Context context) {
        // Reads the cached version from the version_file store, using the PreferencesUtils value
        // as the default when that key is absent.
        String mVerPreferences = SPUtils.getInstance("version_file").getString("version", PreferencesUtils.getVString(JiangNanShopApplication.getInstance(), "version", ""));
        // The Downgrade flag comes from the default SPUtils store, not version_file, and it only
        // chooses which log line is written below.
        boolean mDowngrade = SPUtils.getInstance().getBoolean("Downgrade", PreferencesUtils.getBoolean(JiangNanShopApplication.getInstance(), "Downgrade", false));
        String verName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // On an empty cache the installed versionName is saved and returned, so later calls take
        // the else branch.
        if (mVerPreferences.equals("") || mVerPreferences == null) {
            //使用壳子基座的版本号
            SPUtils.getInstance("version_file").put("version", verName, true);
            Log.d(TAG, "2拿到基座的版本：" + mVerPreferences);
            return verName;
        } else {
            //判断壳子基座的版本号是否升级过，是：使用保存好的资源包
            boolean updateVer = updateVer(context,mVerPreferences);
            if(updateVer){
                Log.d(TAG, "mVerPreferences:" + mVerPreferences);
                return mVerPreferences;
            }else{
                if(mDowngrade){
                    Log.d(TAG, "1降级专用：" + mVerPreferences);
                    return mVerPreferences;
                }else{
                    Log.d(TAG, "1拿到基座的版本已经升级过资源包：" + mVerPreferences);
                    return mVerPreferences;
                }

            }
        }
    }


    public static String getAlwaysSendCity(Context context) {
        // A stored city_code wins; otherwise the PreferencesUtils value is used, with 104104101 as
        // its own default; an empty result from either source is replaced with that same code.
        String always_send_city =SPUtils.getInstance().getString("city_code", PreferencesUtils.getString(context,"city_code", "104104101"));
        if (TextUtils.isEmpty(always_send_city)) {
            always_send_city = "104104101";
        }
        return always_send_city;
    }

    /**
     * 判断是否强制更新：最低版本号码小于当前版本号码时返回 true
     * @param ver 最低要支持的版本号码
     */

    public static boolean updateVersionForce(Context context,String ver) {
        //最低版本号码
        String mLastVersion = ver;
        Log.d(TAG, "mLastVersion:" + mLastVersion);
        // Example: a minimum of 1.2.0 against a current 1.3.0 gives true at part two; equal
        // versions, or a minimum above the current one, give false.
        if (!StringUtils.isEmpty(mLastVersion)) {

            try {
                //给版本号分组，是被“。”分开的
                String[] mLastVersions = mLastVersion.split("\\.");
                String[] versionNames = getVerName(context).split("\\.");
                // This log indexes parts 0 to 2 before the length check below, so a version with
                // fewer than three parts throws here, and the catch turns that into false.
                Log.d(TAG, "mLastVersion:" + mLastVersions[0] + "\uff0c" + mLastVersions[1] + "\uff0c" + mLastVersions[2] + " \uff0cversionNames\uff1a " + versionNames[0] + "\uff0c" + versionNames[1] + "\uff0c" + versionNames[2]);
                if(mLastVersions.length ==3 && versionNames.length == 3){
                    //第一组的版本号大
                    if (Integer.valueOf(mLastVersions[0]) <  Integer.valueOf(versionNames[0])) {
                        return true;
                        //第二组的版本号大
                    } else if (Integer.valueOf(mLastVersions[0]).equals(Integer.valueOf(versionNames[0]))
                            && Integer.valueOf(mLastVersions[1]) < Integer.valueOf(versionNames[1])) {

                        return true;
                        //第三组的版本号大
                    } else if (Integer.valueOf(mLastVersions[0]).equals(Integer.valueOf(versionNames[0]))
                            && Integer.valueOf(mLastVersions[1]).equals(Integer.valueOf(versionNames[1]))
                            && Integer.valueOf(mLastVersions[2]) < Integer.valueOf(versionNames[2])) {

                        return true;

                    }else{
                        return false;
                    }

                }else{
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 判断是否要清空缓存
     * @param oldVer 上个壳的版本号码
     * @param newVer 新壳子的版本号码
     */
    public static boolean conVersionForce(String oldVer, String newVer) {
        //新壳子的版本号码
        String mNewVer = newVer;
        //上次壳子的版本号码
        String mOldVer = oldVer;
        Log.d(TAG, "mNewVer:" + mNewVer);
        Log.d(TAG, "mOldVer:" + mOldVer);
        // Returns true only when both versions have three numeric parts with equal values; because
        // the parts are compared as Integers, 1.02.3 equals 1.2.3. Any empty input, a different
        // part count or a non-numeric part returns false.
        if (!StringUtils.isEmpty(mNewVer) && !StringUtils.isEmpty(mOldVer)) {

            try {
                //新壳子的版本号码给版本号分组，是被“。”分开的
                String[] mLastVersions = mNewVer.split("\\.");
                //上一个壳的版本分组
                String[] versionNames = mOldVer.split("\\.");
                if(mLastVersions.length ==3 && versionNames.length == 3){
                    if (Integer.valueOf(mLastVersions[0]).equals(Integer.valueOf(versionNames[0]))
                            &&Integer.valueOf(mLastVersions[1]).equals(Integer.valueOf(versionNames[1]))
                            &&Integer.valueOf(mLastVersions[2]).equals(Integer.valueOf(versionNames[2]))) {
                        Log.d(TAG, "上一个壳的版本与这一次壳相等");
                        return true;
                    } else {
                        Log.d(TAG, "上一个壳的版本与这一次壳不不不相等");
                        return false;
                    }
                }else{
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 返回当前网络
     * @return
     */
    public static final int getNetWorkConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo may return null when no network is active; that case maps to
        // TYPE_NONE, as does a network that exists but is not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int netcode = networkInfo.getType();
            // The raw type is compared against this class's constants, whose values 0 and 1 match
            // ConnectivityManager's mobile and Wi-Fi types; any other type, such as Ethernet,
            // yields TYPE_NONE.
            switch (netcode) {
                case TYPE_MOBILE:
                    return TYPE_MOBILE;
                case TYPE_WIFI:
                    return TYPE_WIFI;
                default:
                    return TYPE_NONE;
            }

        }
        return TYPE_NONE;
    }

    /**
     * Return codes of getNetWorkConnectionType; -1 stands for both no connection and an
     * unrecognized connection type.
     */
    public static final int TYPE_NONE =-1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;



    /**
     * 判断用户电话号码格式是否正确
     * @param phoneNo
     * @return
     */
    public static boolean isPhoneNumber(String phoneNo) {

        // Needs a non-empty string of exactly 11 characters, each an ISO digit, before the pattern
        // is tried; any other length returns false without reaching the regex.
        if (TextUtils.isEmpty(phoneNo)) {
            return false;
        } else if (phoneNo.length() == 11) {
            for (int i = 0; i < 11; i++) {
                if (!PhoneNumberUtils.isISODigit(phoneNo.charAt(i))) {
                    return false;
                }
            }
            // The pattern is compiled on every call and accepts only certain three- and four-digit
            // prefixes followed by the remaining digits, so some 11-digit strings that pass
            // isMobile fail here.
            Pattern p = Pattern.compile("^(((13[^4,\\D])|(14[5,7])|(15[^4,\\D])|(17[3,6-8])|(18[0-9]))\\d{8}|(134[^9,\\D])\\d{7})$");
            Matcher m = p.matcher(phoneNo);
            return m.matches();
        }
        return false;
    }
    public static boolean isMobile(final String str) {

        // A looser check: null or empty returns false, and otherwise any 1 followed by exactly ten
        // digits passes, so 10000000000 is true here but false in isPhoneNumber.
        if (str == null || "".equals(str)) {
            return false;
        }
        return str.matches("^1[0-9]{10}$");
    }

    public static String getChannelName(Context ctx){
        // A null context, a failed package lookup, absent meta-data or a missing channel key all
        // end in null; the result is logged either way.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, String.valueOf(channelName));
        return channelName;
    }

    public static String getAMapLocation(Context context) {
        // The amp_file store is read first, with the PreferencesUtils value as its default; a null
        // or empty result becomes the empty string, so callers never get null.
        String AMapLocation =SPUtils.getInstance("amp_file").getString("AMapLocation", PreferencesUtils.getAmpString(context,"AMapLocation", ""));
        if (TextUtils.isEmpty(AMapLocation)) {
            AMapLocation = "";
        }
        return AMapLocation;
    }
}

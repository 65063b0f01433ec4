/*
 * Collects device facts for diagnostics: total memory, a device identifier, the SDK level, the
 * model and the app version text. These are combined into tag and info strings. Total memory comes
 * from ActivityManager on API 16 and later, and otherwise from the first line of /proc/meminfo.
 * The identifier falls back to the Wi-Fi MAC address when Build.SERIAL is empty or unknown.
 */
package com.dratenia.mobile.fleet.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

    public final static String TAG = DeviceInfo.class.getName();

    public static int getMemInfoTotalMb() {
        int result = 0;

        try {
            String file = "/proc/meminfo";

            FileReader fstream = new FileReader(file);
            BufferedReader in = new BufferedReader(fstream, 8192);

            // The first line is expected as "MemTotal: 2048000 kB". Splitting on whitespace puts
            // the kB figure at index 1, and 2048000 / 1024 gives 2000 MB.
            String memTotal[] = in.readLine().split("\\s+");

            in.close();

            result = (Integer.valueOf(memTotal[1]) / 1024);

        } catch (IOException ex) {
            // result stays 0 when meminfo cannot be read
        }

        return result;
    }

    public static String getDeviceSerial(Context context){
        String serial = Build.SERIAL;

        // Both an empty serial and the platform's UNKNOWN placeholder trigger the MAC address
        // fallback.
        if(TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)){
            serial =  WifiManager.class.cast(context.getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo()
                    .getMacAddress();
        }

        return serial;
    }

    public static int getTotalMemoryMb(Context context){
        // MemoryInfo.totalMem exists from JELLY_BEAN (API 16) onward, so older devices read
        // /proc/meminfo instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? getTotalRamMb(context)
                : getMemInfoTotalMb();
    }

    public static String getSdkVersion(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int getTotalRamMb(Context context){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        getActivityManager(context).getMemoryInfo(memoryInfo);

        // 1048576 is 1024 × 1024 bytes per MB, and integer division truncates. For example,
        // 3221225472 bytes gives 3072.
        return Long.valueOf(memoryInfo.totalMem / 1048576L).intValue();
    }

    public static String getDeviceModel(){
        return Build.BRAND + "," + Build.MODEL + "," +
                Build.DEVICE;
    }

    public static String getDeviceConfigTag(Context context){
        // Example: serial "X1" gives "DEVICE_CONFIGURATION:X1".
        return String.format("DEVICE_CONFIGURATION:%s", getDeviceSerial(context));
    }

    public static String getDeviceInfoString(Context context){
        // The fields are joined with ":" inside brackets, e.g. "[version
        // text:X1:23:brand,model,device]". The model part contains its own commas.
        return "[" + getAppVersionString(context) + ":" +
                getDeviceSerial(context) + ":" +
                getSdkVersion() + ":" +
                getDeviceModel() + "]";
    }


    public static String getAppVersionString(Context context){
        // The string resource is a format pattern filled with a constant version literal, not with
        // a value read from the installed package.
        return String.format(
                context.getString(R.string.pref_title_application_version_summary)
                , "1.1.0-1-gc50fa60"
        );
    }

    private static ActivityManager getActivityManager(Context context){
        return (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    }

}

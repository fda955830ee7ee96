/*
 * Collects device, package, hardware and network facts for an Android app and builds a persistent
 * custom device identifier from them. Most methods are independent static lookups that fall back
 * to an empty string, 0, null or a fixed text when a system call fails. getCustomDeviceId ties the
 * pieces together: it checks a static field, then SaveDataHelp, then a hidden file on external
 * storage. Only when all are empty does it hash IMEI, MAC, Android ID and a random UUID into a new
 * id, which saveDataToExFile writes back to both stores. A TelephonyManager obtained once is
 * shared by every telephony method.
 */
package com.dallanex.cardcreditep.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.dallanex.upay.util.Encode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * @Title: DeviceUtil
 * @Description: 设备工具，这个不要轻易改动
 */

public final class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();
    private DeviceUtil() {
    }

    /**
     * Lazily cached TelephonyManager shared by getTerminalid, getIMEI, getIMSI and the signal
     * listener.
     */
    private static TelephonyManager mTelephonyManager = null;

    private static TelephonyManager getTelephonyManager(Context context) {
        // Only the first caller's context is used to fetch the service; later contexts are ignored
        // once the field is set.
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }
    private static String terminalId;
    public static String getTerminalid(Context context){
        // The static field is overwritten on every call, so it always holds the latest lookup
        // rather than a cached value.
        terminalId = getTelephonyManager(context).getDeviceId();
        if (terminalId != null) {
            return terminalId;
        } else {
            return "";
        }
    }
    /**
     * @Title: getAndroidId
     * @Description: 获取AndroidId
     * @param context
     * @return
     */
    public static String getAndroidId(Context context){
        // Starts as an empty string so a failing lookup returns "" instead of null.
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }
    /**
     * @Title: getChannelid
     * @Description: 获取渠道号
     * @param context
     * @return String
     */
    public static String getChannelid(Context context) {
        // Stays null when the package has no meta-data bundle or the channel key is absent, so
        // callers must handle null.
        String channelid = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            if (packageManager != null) {
                applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    channelid = applicationInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelid;
    }


    public static String getVersionName(Context context){
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        String version = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * @Title: getVersionCode
     * @Description: 获取版本信息
     * @param context
     * @return int
     */
    public static int getVersionCode(
            Context context) {
        // A missing package leaves this at 0; the exception is swallowed silently.
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 获取sim卡运营商IMSI
     *
     * @param context
     * @return: 运营商前缀，未识别时返回提示文字
     */
    public static String getIMSI(Context context) {
        String key = "";
        // A null subscriber id (no SIM or no access) skips the prefix checks and returns "".
        String iMsi = getTelephonyManager(context).getSubscriberId();
        if (iMsi != null) {
            // The first five characters pick the returned key, and two prefixes fold into one:
            // "46002..." yields "46000". Any other prefix returns a text message rather than a
            // prefix.
            if (iMsi.startsWith("46000") || iMsi.startsWith("46002")) {
                key = "46000";
            } else if (iMsi.startsWith("46001")) {
                key = "46001";
            } else if (iMsi.startsWith("46003")) {
                key = "46003";
            } else {
                key = "未检测到SIM卡";
            }
        }

        return key;
    }

    /**
     * 读取CPU硬件信息
     *
     * @return
     */
    public static String getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        String[] cpuInfoArr;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(fr);
            while ((line = localBufferedReader.readLine()) != null) {
                // The first line containing "Hardware" wins; everything after the first colon is
                // returned, so "Hardware\t: ABC" gives " ABC" before makeSafe.
                if (line.contains("Hardware")) {
                    cpuInfoArr = line.split(":");
                    localBufferedReader.close();
                    return StringUtil.makeSafe(cpuInfoArr[1]);
                }
            }
            localBufferedReader.close();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取手机imei
     *
     * @param context
     * @return 返回结果已为安全字符串
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            imei = getTelephonyManager(context).getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // On an exception imei stays "", so makeSafe always receives a non-exception result.
        return StringUtil.makeSafe(imei);
    }

    /**
     * 获取本地mac
     *
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info;
            // The MAC comes from the current Wi-Fi connection info; without a WifiManager or
            // connection info it stays "".
            if (wifi != null && wifi.getConnectionInfo() != null) {
                info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return StringUtil.makeSafe(mac);
    }

    /**
     * 获取设备系统型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return StringUtil.makeSafe(Build.MODEL);
    }

    /**
     * 获取设备制造商
     *
     * @return
     */
    public static String getManuFacturer() {
        return StringUtil.makeSafe(Build.MANUFACTURER);
    }

    /**
     * 获取屏幕密度dpi
     *
     * @param context
     * @return
     */
    public static String getResolution(Context context) {
        DisplayMetrics scrDM = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(scrDM);
        // Returns the density in dpi as decimal text (densityDpi 480 gives "480"), not the pixel
        // size of the screen.
        return scrDM.densityDpi + "";
    }

    /**
     * 获取总体存储大小
     *
     * @return 大小用Byte单位表示
     */
    public static String getStorgeSize() {
        File path = Environment.getDataDirectory();
        StatFs mStatFs = new StatFs(path.getPath());
        // Both values are widened to long before multiplying, so large volumes do not overflow
        // int: 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes.
        long blockSize = mStatFs.getBlockSize();
        long totleBlocks = mStatFs.getBlockCount();
        return (totleBlocks * blockSize) + "";
    }

    /**
     * 判断设备是否支持NFC
     *
     * @param context
     * @return
     */
    public static int isNFSupport(Context context) {
        NfcAdapter nfcAdpt = NfcAdapter.getDefaultAdapter(context);
        // A non-null adapter means the hardware exists; the result is 1 even when NFC is switched
        // off.
        if (nfcAdpt != null) {
            return 1;
        }
        return 0;
    }

    /**
     * 判断设备是否获取root权限：检查su是否存在且可执行
     *
     * @return 1：已经获取ROOT，0：未获得ROOT权限
     */
    public static int isRoot() {
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        // The two fixed su locations are checked in order, and the first that exists and reports
        // an execute bit returns 1.
        if (new File(binPath).exists() && isExecutable(binPath))
            return 1;
        if (new File(xBinPath).exists() && isExecutable(xBinPath))
            return 1;
        return 0;
    }

    /**
     * 判断文件是否有执行权限
     *
     * @param filePath
     * @return
     */
    private static boolean isExecutable(String filePath) {
        Process p = null;
        try {
            // Runs ls -l as a separate process and reads only its first output line, the
            // permission listing of the file.
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回内容
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    p.getInputStream()));
            String str = in.readLine();
            Log.i(TAG,str);
            if (str != null && str.length() >= 4) {
                // Index 3 is the owner-execute position in a listing like "-rwsr-xr-x"; 'x' or
                // setuid 's' there counts as executable.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                // The process is destroyed in every path, including after an early return or an
                // IOException.
                p.destroy();
            }
        }
        return false;
    }

    /**
     * 获取手机信号
     */
    public void getCurrentNetDBM(final Context context) {

        PhoneStateListener listener = new PhoneStateListener() {
            // The network type is read once when the listener is created, so every later callback
            // uses that same type.
            int netWorkType = getTelephonyManager(context)
                    .getNetworkType();

            @Override
            public void onSignalStrengthsChanged(
                    android.telephony.SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                String ssignal = signalStrength.toString();
                // The textual form of SignalStrength is split on spaces, and the LTE branch parses
                // token index 9 as an integer.
                String[] parts = ssignal.split(" ");
                int asu = 0;
                if (netWorkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    int lte = Integer.parseInt(parts[9]);
                    setDBM(lte + "");
                } else if ((netWorkType == TelephonyManager.NETWORK_TYPE_HSDPA)
                        || (netWorkType == TelephonyManager.NETWORK_TYPE_HSPA)
                        || (netWorkType == TelephonyManager.NETWORK_TYPE_HSUPA)
                        || (netWorkType == TelephonyManager.NETWORK_TYPE_UMTS)) {
                    // For the listed 3G types, the result depends on the prefix returned by
                    // getIMSI.
                    String yys = getIMSI(context);
                    if (yys == "46000" || yys == "46002") {
                        setDBM("0");

                    } else if (yys == "46001") {
                        int dbm = signalStrength.getCdmaDbm();
                        setDBM(dbm + "");

                    } else if (yys == "46003") {
                        int dbm = signalStrength.getEvdoDbm();
                        setDBM(dbm + "");

                    }
                } else {
                    asu = signalStrength.getGsmSignalStrength();
                    // Converts GSM ASU to dBm linearly: asu 20 gives 20 × 2 − 113 = −73.
                    int dbm = asu * 2 - 113;
                    setDBM(dbm + "");

                }
            }
        };

        // Registers for signal-strength updates; the callback fires on each change until the
        // listener is removed.
        getTelephonyManager(context).listen(listener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }

    private void setDBM(String dbm) {
    }

    /**
     * 获取Android系统版本
     *
     * @return
     */
    public static String getReleaseVersion() {
        return StringUtil.makeSafe(Build.VERSION.RELEASE);
    }

    /**
     * Holds the id once resolved, so later calls in the same process skip the stored copies.
     */
    public static String deviceId_uuid = "";


    /**
     * 获取自定义唯一设备号
     * 依次从内存、缓存、外部存储器（存储卡）取值，都没有则重新生成并保存
     */
    public static String getCustomDeviceId(Context cxt) {
        String customUUID = null;
        // 内存保存
        if (!TextUtils.isEmpty(deviceId_uuid)) {
            customUUID = deviceId_uuid;
            Logger.i("从内存获取到自定义唯一设备号:" + customUUID);
        }
        // 缓存取值
        else if (!TextUtils.isEmpty((customUUID = SaveDataHelp.readData(cxt, "deviceId-uuid")))) {
            deviceId_uuid = customUUID;
            Logger.i("从缓存获取到自定义唯一设备号:" + customUUID);
            // A value found in one store is written back to both, keeping SaveDataHelp and the
            // external file in step.
            saveDataToExFile(cxt, deviceId_uuid);
        } else  if (!TextUtils.isEmpty((customUUID = getCustomIdFromExternal()))) {
            // 外部存储器取值
            deviceId_uuid = customUUID;
            Logger.i("从外部存储器获取到自定义唯一设备号:" + customUUID);
            saveDataToExFile(cxt, deviceId_uuid);
        } else {
            // 没有缓存，或者缓存内容为空字符串，则重新生成
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            String imei = getIMEI(cxt);
            // getSecialOpStr blanks IMEIs that are not 15 digits or are a single repeated digit,
            // so placeholder values add nothing to the hash.
            imei = getSecialOpStr(imei);
            String mac = getLocalMacAddress(cxt).replace(":", "");
            String androidId = getAndroidId(cxt);
            customUUID = imei + mac + androidId + uuid;
            Logger.i("生成自定义设备号:" + customUUID);
            // The stored and returned id is the SHA-1 of the concatenation, not the raw string
            // logged above.
            deviceId_uuid = Encode.sha1Digest(customUUID);
            customUUID = deviceId_uuid;
            Logger.i("生成自定义设备号sha1:" + deviceId_uuid);
            saveDataToExFile(cxt, deviceId_uuid);
        }
        return customUUID;
    }

    /**
     * 从外部存储器获取保存的自定义唯一设备号
     * @return
     */
    public static String getCustomIdFromExternal(){
        try {
            // The file is read only when storage is mounted; any other state, a missing file or an
            // IOException returns null.
            if (isExternalStorageWritable()) {
                File sdRoot = Environment.getExternalStorageDirectory();
                File file = new File(sdRoot, ".umpuuid");
                if(!file.exists()){
                    return null;
                }
                FileInputStream fileInputStream = new FileInputStream(file);
                // The buffer is sized from available() and filled with a single read call, decoded
                // with the platform default charset.
                byte[] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                String stream = new String(buffer);
                fileInputStream.close();
                return stream;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * 保存数据到共享参数和外部存储器
     * @param cxt
     * @param data
     */
    public static void saveDataToExFile(Context cxt,String data){
        // SaveDataHelp is written first, so the id is kept there even if the external write then
        // fails.
        SaveDataHelp.saveData(cxt, "deviceId-uuid", data);
        Logger.i( "保存自定义设备号 到Shareparance成功");
        try {
            if (isExternalStorageWritable()) {
                File sdRoot = Environment.getExternalStorageDirectory();
                File file = new File(sdRoot, ".umpuuid");
                FileOutputStream outputStream = new FileOutputStream(file);
                // The id is written GBK-encoded to the hidden .umpuuid file, replacing any
                // previous content.
                outputStream.write(data.getBytes("GBK"));
                outputStream.close();
                Logger.i( "保存自定义设备号 到外部存储成功");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // 如果sd卡写不进，则保存到缓存
            SaveDataHelp.saveData(cxt, "deviceId-uuid", data);
        }
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false, so neither read nor write is
        // attempted then.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 增加判断是否是IMEI号，全是数字且为15位才是
     *
     * @param imei
     * @return
     */
    private static String getSecialOpStr(String imei) {
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        } else if (!GlobalUtil.isNumber(imei) || imei.length() != 15
                || isStrRepate(imei)) {
            imei = "";
        }
        return imei;
    }

    public static boolean isStrRepate(String str) {
        // Null or empty input counts as repeated (true). Otherwise each character is compared with
        // the first, so "1111" is true and "1121" is false.
        if (!TextUtils.isEmpty(str)) {
            char[] chars = str.toCharArray();
            char c = chars[0];
            for (char item : chars) {
                if (c != item) {
                    return false;
                }
                c = item;
            }
            return true;
        }
        return true;
    }

    /**
     * 获取当前网络状态
     *
     * @param context
     * @return
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager connmgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connmgr == null) {
            return "无网络";
        } else {
            NetworkInfo activeNetworkInfo = connmgr.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                // Returns the numeric network subtype as text; with no manager or no available
                // active network a fixed no-network text is returned instead.
                return activeNetworkInfo.getSubtype() + "";
            } else {
                return "无网络";
            }
        }
    }

    /**
     * 获取总RAM
     *
     * @param con
     * @return 单位KB
     */
    public static String getTotalMemory(Context con) {

        // 系统内存信息文件
        String file = "/proc/meminfo";
        String memInfo;
        long initial_memory = 0;
        String[] strs;
        BufferedReader localBufferedReader = null;
        try {
            FileReader localFileReader = new FileReader(file);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Only the first line of /proc/meminfo is read; splitting "MemTotal:   3882000 kB" on
            // whitespace puts "3882000" at index 1, the total in KB.
            memInfo = localBufferedReader.readLine();
            strs = memInfo.split("\\s+");
            for (String str : strs) {
                Log.i(memInfo, str + "\t");
            }

            // 获得的单位是KB
            initial_memory = Integer.parseInt(strs[1]);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                localBufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return initial_memory + "";

    }

    public static String getCameraPiex() {
        // The front camera's pixel text from CameraUtil is returned, or a fixed text when the
        // device has none.
        if (CameraUtil.hasFrontCamera()) {
            return CameraUtil.getCameraPixels(1);
        } else {
            return "无";
        }
    }

    /** 
    * @Title: getTargetSdkVersion 
    * @Description: 获取目标的sdk版本
    * @param context
    * @return int
    */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The target SDK comes from the installed package's ApplicationInfo; a missing package
            // leaves 0.
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }
    
}

/*
 * Gathers device identifiers, stores a license file on external storage and answers small
 * questions about the device for the activation flow. getIdentifier hashes the Wi-Fi MAC, the IMEI
 * (or the Android ID on newer systems) and the Android ID into one ID. It caches the MAC in
 * preferences so later calls still work when the hardware address cannot be read. writeLicenseInfo
 * and getLicenseInfo share the path from getLicensePath; the reader takes the activation code from
 * the first line and the digit signature from the second and passes them to an
 * ILicenseInfoCallback. Other helpers build plain device strings and check connectivity.
 */
package com.brivavio.ddscanner.activate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivavio.ddscanner.util.LogUtils;
import com.brivavio.ddscanner.util.SPUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.UUID;

public class Utility {
    /**
     * Receives the two lines read from the license file. Either one may be null when the file has
     * fewer lines.
     */
    public interface ILicenseInfoCallback {
        public void onReadLicenseInfo(String activationCode, String digitSignature);
    }

    public static final String TAG = "Utility";

    /**
     * Reads a float meta-data entry from the app manifest and returns it as text. A stored 2 comes
     * back as "2.0", and a missing key gives "0.0" because Bundle.getFloat defaults to 0. An
     * unknown package gives "".
     */
    public static String getMetaData(Context context, String key) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String value = "";
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = value + "" + applicationInfo.metaData.getFloat(key);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(key + ":is not found!");
        }

        return value;
    }

    public static String getLicensePath() {
        // The license file sits directly in the external storage root, the same directory that
        // createMenu makes sure exists.
        return String.format("%s/sdLicense", getMenu());
    }

    public static String getMenu() {
        return String.format("%s", Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * 获取写入文件中授权码信息
     */
    static boolean getLicenseInfo(Context context, ILicenseInfoCallback callback) {

        File licenseFile = new File(getLicensePath());
        if (!licenseFile.exists()) {
            LogUtils.e(String.format("File[%s] is not found", licenseFile.getAbsolutePath()));
            return false;
        }

        BufferedReader bufferedReader = null;
        // The do/while(false) lets the null-callback case break out to the trailing close and
        // return false. Every other path returns from inside the block, and the finally closes the
        // reader there.
        do {
            try {
                FileInputStream fis = new FileInputStream(licenseFile.getAbsolutePath());
                InputStreamReader streamReader = new InputStreamReader(fis, Charset.forName("UTF-8"));
                bufferedReader = new BufferedReader(streamReader);
                String activationCode = bufferedReader.readLine();
                String digitSignature = bufferedReader.readLine();
                if (callback != null) {
                    LogUtils.e(String.format("Load license file,activation code:%s%ndigit signature:%s",
                            activationCode,
                            digitSignature));
                    callback.onReadLicenseInfo(activationCode, digitSignature);
                } else {
                    break;
                }
                // True means the callback got both lines, not that they are non-empty or valid.
                return true;
            } catch (FileNotFoundException e1) {
                LogUtils.e(e1);
                LogUtils.e(String.format("File[%s] is not found", licenseFile.getAbsolutePath()));
                return false;
            } catch (IOException e) {
                LogUtils.e(e);
                LogUtils.e(String.format("Read file[%s] encountered IO error", licenseFile.getAbsolutePath()));
                return false;
            } finally {
                if (bufferedReader != null)
                    try {
                        bufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
            }
        } while (false);

        try {
            bufferedReader.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a 32-character hex string. The MAC, IMEI and Android ID are joined, hashed with
     * UUID.nameUUIDFromBytes, and the hyphens are removed, so the same inputs always give the same
     * ID. Null parts are skipped, so a missing value changes the ID instead of causing a failure.
     */
    public static String getIdentifier(Context ctx) throws UnsupportedEncodingException {
        int tryTime = 0;
        String mac = "";
        String oldMac = (String) SPUtils.getParam(ctx, "mac", "");
        // Makes up to six attempts, sleeping 1 s after each empty read. A MAC cached from an
        // earlier run replaces an empty read, so once one has been saved the loop ends after its
        // first pass.
        do {
            tryTime++;
            mac = getWifiMac(ctx);
            if (!TextUtils.isEmpty(oldMac) && TextUtils.isEmpty(mac)) {
                mac = oldMac;
            }

            if (TextUtils.isEmpty(mac)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            } else {
                // Saving the MAC keeps the ID stable on later calls when the address cannot be
                // read.
                SPUtils.setParam(ctx, "mac", mac);
                break;
            }
        } while (TextUtils.isEmpty(mac) && tryTime <= 5);

        String IMEI = getIMEI(ctx);
        String ANDROID_ID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder sb;
        sb = new StringBuilder();
        if (mac != null) {
            sb.append(mac);
        }
        if (IMEI != null) {
            sb.append(IMEI);
        }
        if (ANDROID_ID != null) {
            sb.append(ANDROID_ID);
        }

        String id = UUID.nameUUIDFromBytes(sb.toString().getBytes("utf-8")).toString().replace("-", "");
        return id;
    }


    public static String getIMEI(Context context) {
        String imei;

        int sdkVersion = Build.VERSION.SDK_INT;
        // Above API 28 this returns the Android ID instead, so getIdentifier then appends the
        // Android ID twice.
        if (sdkVersion > 28) {
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } else {
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imei = phone.getDeviceId();
            } catch (Exception e) {
                LogUtils.e("get IMEI failed" + e);
                imei = null;
            }

            if (imei == null) {
                return null;
            }
        }

        return imei;
    }


    /**
     * Turns Wi-Fi on only when it is neither enabled nor enabling, and returns true so the caller
     * knows to switch it off again afterwards.
     */
    private static boolean tryOpenMAC(WifiManager wifiManager) {

        int wifiState = wifiManager.getWifiState();
        boolean wasDisabled = (wifiState != WifiManager.WIFI_STATE_ENABLED && wifiState != WifiManager.WIFI_STATE_ENABLING);
        if (wasDisabled) {
            wifiManager.setWifiEnabled(true);
            return true;
        }
        return false;
    }

    private static void tryCloseMAC(WifiManager wifiManager) {
        wifiManager.setWifiEnabled(false);
    }

    /**
     * Reads the MAC. If it is empty, this turns Wi-Fi on for a moment, reads once more at once and
     * puts back the disabled state. Any exception is logged, and the value read so far, possibly
     * null, is returned.
     */
    private static String getWifiMac(Context ctx) {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                boolean tryOpen = tryOpenMAC(wifi);
                info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
                if (tryOpen) {
                    tryCloseMAC(wifi);
                }

            }
        } catch (Exception e) {
            LogUtils.e("get wifi mac address failed" + e);
        }
        return mac;
    }


    /**
     * Returns false for a null context or when there is no active network; otherwise returns the
     * active network's isAvailable.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String getDeviceInfo(Context context) {
        // String.format writes a null part as "null", e.g. "null,null,abc" when only the Android
        // ID is known.
        String token = String.format("%s,%s,%s",
                getWifiMac(context),
                getIMEI(context),
                Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        return token;
    }

    private static File createMenu() {
        File menu = new File(getMenu());
        if (!menu.exists()) {
            // mkdir creates only this one directory, not any missing parents, and its result is
            // ignored.
            menu.mkdir();
        }
        return menu;
    }

    public static boolean writeLicenseInfo(Context context, String content) {
        createMenu();
        File licenseFile = new File(getLicensePath());

        // Deleting first means the file is rewritten from scratch. The content is written exactly
        // as given, so callers must put the activation code and signature on the first two lines
        // for getLicenseInfo to read them back.
        if (licenseFile.exists()) {
            LogUtils.d("Utility--writeLicenseInfo--" + String.format("File[%s] exists when writing license file", licenseFile.getAbsolutePath()));
            licenseFile.delete();
        }
        BufferedWriter bufferedWriter = null;
        do {
            try {
                FileOutputStream fos = new FileOutputStream(licenseFile.getAbsolutePath());
                OutputStreamWriter streamReader = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
                bufferedWriter = new BufferedWriter(streamReader);
                bufferedWriter.write(content);
                bufferedWriter.flush();
                bufferedWriter.close();
                break;
            } catch (FileNotFoundException e) {
                LogUtils.e(String.format("writeLicenseInfo-File[%s] is not found", licenseFile.getAbsolutePath()));
                return false;
            } catch (IOException e) {
                LogUtils.e(String.format("writeLicenseInfo- Write file[%s] encountered IO error", licenseFile.getAbsolutePath()));
                return false;
            }
        } while (false);

        return true;
    }

    public static String getSn(Context context) {
        String sn = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The serial comes from Build.SERIAL only when no SIM serial is reported. With a SIM
            // present sn stays "", and any exception, such as a SecurityException, also gives "".
            if (tm.getSimSerialNumber() == null) {
                if (Build.SERIAL != null) {
                    sn = Build.SERIAL;
                } else {
                    LogUtils.e("get sn failed");
                    return "";
                }
            }
        } catch (Exception e) {
            LogUtils.e("get sn failed" + e);
            return "";
        }

        return sn;
    }

    public static boolean isValidDate() {
        //2020/6/30 23:59:59
        long expierTime = 1593532799000L;
        // Compares the current time against the fixed cutoff in epoch milliseconds; returns true
        // only strictly before it.
        long time = System.currentTimeMillis();
        return time < expierTime;
    }

    public static String getModel(Context context) {
        String phoneModel = android.os.Build.MODEL;
        if (null == phoneModel) {
            return "";
        }

        return phoneModel;
    }

    //根据获取的Mac码sn码拼接成新的string
    public static String appEngine(Context context) {
        // StringBuffer.append writes a null MAC as "null", so the result is "null||2.0" when
        // neither value is available.
        StringBuffer stringBuffer = new StringBuffer();
        String mac = Utility.getWifiMac(context);
        String sn = Utility.getSn(context);
        stringBuffer.append(mac)
                .append("|")
                .append(sn)
                .append("|")
                .append("2.0");
        return stringBuffer.toString();
    }


}

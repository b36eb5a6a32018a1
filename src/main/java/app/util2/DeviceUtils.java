/*
 * Static helpers for device identity, app-private files, MAC lookup, app metadata, toasts and
 * network checks. Identity flows through getDeviceUuid, which reads a guid from the "device_uuid"
 * preferences. When that guid is empty, or its text before the first '-' differs from
 * SysConfig.SPID, it builds SysConfig.SPID + "-" + generateDeviceId and stores the result with
 * saveGuid. getMacAddress2 picks a MAC source by SDK level: below M the Wi-Fi manager, M to N the
 * wlan0/eth0 address files, and from N on those files, then network interfaces, then a busybox
 * ifconfig scan. The class holds no fields; the state it shares lives in SharedPreferences and
 * app-private files.
 */
package app.util2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.kfit.R;
import com.sk.kfit.constant.SysConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    /**
     * 生成设备唯一id
     *
     * @param context
     * @return
     */
    public static String generateDeviceId(Context context) {
        // deviceId may be null; then getBytes below throws a NullPointerException, which is caught
        // and gives a random id instead.
        String deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uuid = "";
        try {
            // A device reporting this fixed ANDROID_ID gets a random UUID instead of a name-based
            // one, so its id differs on every call.
            if ("9774d56d682e549c".equals(deviceId)) {
                uuid = generateRandomUuid();
            } else {
                UUID deviceUuid;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // nameUUIDFromBytes derives a type-3 UUID from an MD5 hash of the bytes, so
                    // the same ANDROID_ID always yields the same id.
                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8));
                } else {
                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes(Charset.forName("UTF-8")));
                }
                // Removing the dashes turns the 36-character 8-4-4-4-12 form into 32 hex
                // characters.
                uuid = deviceUuid.toString().replace("-", "");
            }
        } catch (Exception e) {
            uuid = generateRandomUuid();
        }
        return uuid;
    }

    /**
     * 保存字符串到文件中
     *
     * @param context
     * @param str
     */
    public static void writePrivateFile(Context context, String fileName, String str) {
        // The file is replaced each time (MODE_PRIVATE, not append) and encoded in the platform
        // default charset, the same charset readPrivateFile decodes with. An IOException is only
        // logged, so the caller cannot see that a write failed.
        // 获得一个文件输出流对象，如果文件不存在，系统会自动创建；try 结束时关闭文件输出流。
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // 把数据写到文件中。
            fos.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取指定文件中的具体内容。
     *
     * @param context
     * @return
     */
    public static String readPrivateFile(Context context, String fileName) {
        // Stays "" when the file is missing or unreadable, so an empty result cannot tell a
        // missing file from an empty one.
        String content = "";
        try (FileInputStream fis = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies only the len bytes each read returns, in chunks of up to 1024, until read
            // signals end of file with -1.
            byte[] buffer = new byte[1024];
            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            // Decodes with the platform default charset, the same charset writePrivateFile encodes
            // with.
            content = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 读取制定的内容，并且返回
     *
     * @param filePath
     * @return
     * @throws IOException
     */
    public static String readFileToString(String filePath) throws IOException {
        // FileReader decodes with the platform default charset. The reader is closed even if
        // readAllText throws. Any IOException, including a missing file, reaches the caller.
        try (FileReader reader = new FileReader(filePath)) {
            return readAllText(reader);
        }
    }


    /**
     * Each byte becomes two uppercase hex digits plus ':', with negative bytes printed unsigned,
     * and the final ':' is then removed; e.g. {0x00, 0x1A, (byte) 0xFF} gives "00:1A:FF". A null
     * or empty array gives null, which getMacFromNetworkInterfaces uses to skip interfaces without
     * a hardware address.
     */
    public static String formatMacAddress(byte[] mac) { // mac 6个byte数据  0-255 2位的16进制数
        if (mac == null || mac.length == 0)
            return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            sb.append(String.format("%02X:", b));
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 读取Reader的全部内容，返回为String的类型
     *
     * @param reader 读取来源
     * @return String 全部内容
     * @throws IOException
     */
    public static String readAllText(Reader reader) throws IOException {
        // Appends each chunk of up to 4096 chars until read returns a negative count; offset stays
        // 0, so every chunk is taken from the start of the buffer.
        StringBuilder builder = new StringBuilder();
        char chars[] = new char[4096];
        int offset = 0;
        while (true) {
            int read = reader.read(chars);
            if (read < 0) {
                break;
            }
            builder.append(chars, offset, read);
        }
        return builder.toString();
    }


    /**
     * 执行指定的指令，并且在返回的信息中查找指定的字眼。
     *
     * @param command 指令字符串
     * @param keyWord 关键字
     * @return String 查找到的字眼
     */
    public static String execAndFindLine(String command, String keyWord) {
        // Returns the first output line that contains keyWord. If no line matches, line is null
        // when the loop ends, so null is returned. The accumulated result, which is all lines
        // joined without separators, is returned only when an exception is caught.
        String result = "";
        String line = null;
        Process process = null;
        try {
            // Runtime.exec(String) splits the command on whitespace and runs it directly, without
            // a shell.
            process = Runtime.getRuntime().exec(command);
            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            BufferedReader br = new BufferedReader(reader);
            while ((line = br.readLine()) != null) {
                if (line.contains(keyWord)) {
                    return line;
                } else {
                    result += line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            line = result;
        } finally {
            if (process != null) {
                // The finally block runs on every path, including the early return inside the
                // loop, so the process is always destroyed.
                process.destroy();
            }
        }
        return line;
    }


    /**
     * 通过UUID.randomUUID()方法生成随机唯一标识
     *
     * @return
     */
    public static String generateRandomUuid() {
        // Returns 32 hex characters from a random type-4 UUID; each call gives a new value.
        return UUID.randomUUID().toString().replace("-", "");
    }


    /**
     * 获取当前应用的版本号
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        String packageName = context.getPackageName();
        try {
            // Flag 0 requests no extra package details; only versionName is read. An unknown
            // package name yields "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * 获取当前系统日期
     *
     * @param format
     * @return
     */
    public static String formatCurrentDate(String format) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.getDefault());
        return sf.format(new Date());
    }

    public static String getStoredGuid(Context context) {
        // Reads the same "device_uuid" file and "guid" key that saveGuid writes; "" means no id
        // has been stored yet.
        SharedPreferences sharedPreferences = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
        return sharedPreferences.getString("guid", "");
    }

    /**
     * 存储guid到SharedPreferences中
     *
     * @param guid
     */
    public static void saveGuid(Context context, String guid) {
        final String prefName = "device_uuid";
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getStoredGuid already sees the new value.
        sharedPreferences.edit().putString("guid", guid).apply();
    }

    public static boolean hasWifiStatePermission(Context context) {
        // Checks the permission of the calling process or, outside IPC, of this app itself.
        int permissionCheck = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static String getIfconfigMacAddress() {
        // The method returns null when no output line contained "HWaddr". In that case a fixed
        // message string is returned instead of a MAC. When the command fails, the result is "".
        String deviceId = execAndFindLine("busybox ifconfig", "HWaddr");
        if (deviceId == null) {
            deviceId = "网络异常";
        } else {
            if (deviceId.length() > 0) {
                if (deviceId.contains("HWaddr")) {
                    // Keeps the text from just after "HWaddr", including the space that follows
                    // it, up to but not including the line's last character.
                    deviceId = deviceId.substring(deviceId.indexOf("HWaddr") + 6, deviceId.length() - 1);
                }
            }
        }

        return deviceId;
    }


    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Reads the MAC from the current Wi-Fi connection info; getMacAddress2 uses this method
        // only below Android M.
        String macAddress = wifiInfo.getMacAddress();
        return macAddress;
    }

    public static String getMacAddress2(Context context) {
        // Below M the Wi-Fi manager is used, and from M up to N the wlan0 address file. From N on,
        // each later source is tried only when the earlier one gave null or empty: first the
        // address files, then the first interface with a hardware address, then busybox ifconfig.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getWlanMacAddress(context);
        } else {
            String cache = getWlanMacAddress(context);
            if (!TextUtils.isEmpty(cache)) {
                return getWlanMacAddress(context);
            }
            String macAddress2 = getMacFromNetworkInterfaces();
            if (!TextUtils.isEmpty(macAddress2)) {
                return getMacFromNetworkInterfaces();
            }
            // This last fallback may return a fixed message string rather than a MAC (see
            // getIfconfigMacAddress).
            return getIfconfigMacAddress();
        }
    }


    /**
     * 获取无线局域网的mac地址
     *
     * @return Mac地址
     */
    public static String getWlanMacAddress(Context context) {
        // Below M, the Wi-Fi manager is asked first, and only when ACCESS_WIFI_STATE is granted.
        // An empty answer falls through to the address files.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String wifiMac = getWifiMacIfPermitted(context);
            if (!TextUtils.isEmpty(wifiMac)) {
                return wifiMac;
            }
        }


        String mac = "";
        Process pro = null;
        try {
            // Only the first line of the wlan0 address file is kept, trimmed; the loop stops at
            // the first non-null line.
            pro = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pro.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pro != null) {
                pro.destroy();
            }
        }
        // If wlan0 gave nothing, eth0's address file is read, uppercased and cut to 17 characters,
        // the length of "AA:BB:CC:DD:EE:FF". A missing file or shorter content throws, is caught,
        // and "" is returned. Only the eth0 value is uppercased.
        if ("".equals(mac)) {
            try {
                return readFileToString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;

    }


    public static String getWifiMacIfPermitted(Context context) {
        String mac = "";
        // Without the permission "" is returned; with it, any exception from the Wi-Fi service is
        // caught and mac keeps its last assigned value.
        if (hasWifiStatePermission(context)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;
    }


    public static String getMacFromNetworkInterfaces() {
        String mac = null;
        Enumeration<NetworkInterface> nis = null;
        try {
            // If this throws, nis stays null and the method returns null below.
            nis = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if (nis == null) {
            return null;
        }

        // 取第一个有硬件地址的网卡
        while (nis.hasMoreElements()) {
            NetworkInterface ni = nis.nextElement();
            try {
                mac = formatMacAddress(ni.getHardwareAddress());
                if (mac == null) {
                    continue;
                }
            } catch (SocketException e) {
                e.printStackTrace();
                continue;
            }
            // Reached only with a non-null mac, so the first interface with an address wins; if
            // none has one, mac is still null.
            break;
        }

        return mac;
    }

    /**
     * 获取渠道ID
     *
     * @param context
     * @return
     */
    public static String getMarketId(Context context) {
        String marketId = "";
        String packageName = context.getPackageName();

        try {
            // GET_META_DATA is required to fill metaData. A missing "MarketID" entry makes
            // getString return null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            marketId = appInfo.metaData.getString("MarketID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            marketId = "";
        }
        return marketId;
    }


    /**
     * 获取设备唯一标识，如果没有则自动生成支持格式为:spid-guid
     *
     * @param context
     * @return
     */
    public static String getDeviceUuid(Context context) {
        // 从缓存中取guid是否为空
        String uuid = getStoredGuid(context);
        // Logs the stored value, which may be empty, before any regeneration.
        Log.d("DeviceInfo", "uuid = " + uuid);

        // 如果为空就重新生成
        if (TextUtils.isEmpty(uuid)) {
            // First run: e.g. SPID "abc" with device id "0f1e…" gives "abc-0f1e…", which is stored
            // so later calls reuse it.
            uuid = SysConfig.SPID + "-" + generateDeviceId(context);
            saveGuid(context, uuid);
        }

        // 取到的guid前缀不是当前SPID就重新生成
        String[] split = uuid.split("-");
        // The part before the first '-' must equal the current SysConfig.SPID; otherwise a new id
        // with the current prefix is generated and saved, so a changed SPID replaces the stored
        // id.
        for (int i = 0; i < split.length; i++) {
            String temp = split[0];
            if (!SysConfig.SPID.equals(temp)) {
                uuid = SysConfig.SPID + "-" + generateDeviceId(context);
                saveGuid(context, uuid);
            }
        }

        return uuid;
    }

    /**
     * 验证手机格式
     */
    public static boolean isValidPhoneNumber(String mobiles) {
        // Null or empty input returns false before the pattern is tried.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // 验证手机号（1开头，第二位为3-9，共11位）
        String regex = "[1][3456789]\\d{9}";

        // matches() requires the whole string to fit: 11 digits, '1' first, then a digit from 3 to
        // 9. For example, "13812345678" passes, while "12812345678" and "+8613812345678" fail.
        return mobiles.matches(regex);
    }


    public static void showToast(final Context context, String msg) {
        // Short duration; like any Toast it must be shown from a thread with a Looper, normally
        // the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 自定义Toast
     *
     * @param context
     * @param text2
     * @param text1
     */
    public static void showCustomToast(final Context context, String text1, String text2) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_toast, null);
        LinearLayout ll = view.findViewById(R.id.item_toast_ll);
        TextView tv1 = view.findViewById(R.id.item_toast_tv1);
        TextView tv2 = view.findViewById(R.id.item_toast_tv2);
        // The background depends on whether text2 is empty, so text2 must not be null here.
        ll.setBackgroundResource(text2.length() == 0 ? R.drawable.point_toast_bg_short : R.drawable.point_toast_bg_long);
        tv1.setText(text1);
        tv2.setText(text2);

        toast.setView(view);
        // Horizontally centered, with a vertical offset equal to the px814 dimension converted to
        // pixels for the current density.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.px814));

        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * 校验网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or a missing ConnectivityManager counts as offline; otherwise the active
        // network must be both available and connected.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                return true;
            }
        }
        return false;
    }
}

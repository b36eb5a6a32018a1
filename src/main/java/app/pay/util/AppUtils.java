/*
 * Static helpers that use SdkState.application as their context. They check whether a package is
 * installed, detect a VIDAA 6 system from a system property, decode a bitmap from a file, look up
 * resource ids by name and open a package's page in a market app.
 */
package app.pay.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.SdkUtil;
import pay.sdk.config.SdkState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class AppUtils {

    public static boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = SdkState.application.getPackageManager();
        boolean result;
        try {
            // A package that is not found gives false; the stack trace is printed rather than
            // thrown again.
            packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean isVidaaVersion6() {
        String vidaaVersion = "";
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by reflection; any
            // failure leaves the version empty and the method returns false.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", new Class[]{String.class});
            vidaaVersion = (String) get.invoke(null, new Object[]{"ro.product.vidaa.version"});
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // For example, "6.0.1" gives true, while "5.2" or an empty value gives false.
        return !SdkUtil.isEmpty(vidaaVersion) && vidaaVersion.startsWith("6");
    }

    public static Bitmap loadBitmap(String path) throws IOException {
        File file = new File(path);
        // A missing file returns null instead of throwing; read errors still propagate as
        // IOException.
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try (InputStream stream = new FileInputStream(file)) {
            while ((len = stream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        }
        byte[] data = baos.toByteArray();
        // BitmapFactory returns null when the bytes are not an image it can decode.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static int getResourceId(String name, String type) {
        String packageName = SdkState.application.getPackageName();
        if (SdkUtil.isEmpty(packageName)) {
            packageName = SdkState.application.getPackageName();
        }
        // getIdentifier returns 0 when no resource has this name and type.
        return SdkState.application.getResources().getIdentifier(name, type, packageName);
    }

    public static void openMarketDetails(String packageName){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("himarket://details?id=" + packageName));
        // The flag is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.application.startActivity(intent);
    }
}

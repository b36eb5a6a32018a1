/*
 * Static helpers that decrypt hex-encoded AES ciphertext into a UTF-8 string and read or write
 * whole text files, logging durations through LogUtils. decrypt builds a fresh AesCipher with the
 * fixed key and IV on each call and returns null on any failure instead of throwing. readFromFile
 * returns the file's lines joined without separators, or null on error; saveToFile creates missing
 * parent directories and overwrites the target.
 */
package d.g.a.a.a.a.address;

import app.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DynamicAddressTools {
    private static final String TAG = "DynamicAddressTools";
    private static final String KEY = "AES_KEY_16_BYTES";
    private static final String IV = "205681D89D731A8F";

    public static String decrypt(String src) {
        AesCipher cipher = new AesCipher();
        try {
            byte[] key = KEY.getBytes("UTF-8");
            byte[] iv = IV.getBytes("UTF-8");
            // The decoded bytes must form whole 16-byte AES blocks with valid padding, otherwise
            // decrypt throws and this method returns null.
            byte[] data = HexUtils.hexStringToBytes(src);
            cipher.setKeyAndIv(key, iv);
            byte[] result = cipher.decrypt(data);
            return new String(result, "UTF-8");
        } catch (Exception e) {
        }
        // Reached after any exception thrown in the try block, so callers must treat null as
        // failure.
        return null;
    }

    public static boolean fileExists(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    public static String readFromFile(String objFile) {
        LogUtils.logDebug(TAG, "readFromFile()  enter");
        long time = System.currentTimeMillis();
        FileInputStream fis = null;
        BufferedReader br = null;
        StringBuilder stringBuilder = new StringBuilder();
        String data = null;

        try {
            fis = new FileInputStream(objFile);
            br = new BufferedReader(new InputStreamReader(fis));
            String line;
            // readLine strips line terminators, so a file holding "a", newline, "b" yields "ab".
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            // data stays null if opening or reading fails, so null means failure while an empty
            // file gives an empty string.
            data = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Each stream is closed in its own try so an IOException from one still lets the
                // other close.
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        LogUtils.logDebug(TAG, "readFromFile()  duration : ", (System.currentTimeMillis() - time));
        return data;
    }

    public static void saveToFile(String dataString, String filePathString) {
        long time = System.currentTimeMillis();
        FileOutputStream fos = null;
        try {
            File file = new File(filePathString);
            if (!file.exists()) {
                // For a bare file name getParent returns null and the File constructor throws,
                // which the catch below logs, so nothing is written.
                File parentDir = new File(file.getParent());
                parentDir.mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // String.getBytes() with no argument encodes with the platform default charset,
            // whereas decrypt and readFromFile's callers deal in UTF-8 only through decrypt.
            fos.write(dataString.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logWarn(TAG, "saveObjectToFile()  exception : ", e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.logDebug(TAG, "saveObjectToFile()  duration : ", (System.currentTimeMillis() - time));
    }
}

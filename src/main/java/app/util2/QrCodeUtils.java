/*
 * Renders text as a black-and-white QR code bitmap with ZXing and can stamp a logo in its centre.
 * createQrCode encodes the text, copies the module matrix into a pixel array row by row and, when
 * a logo is given, passes the bitmap to overlayLogo. Both return null when rendering fails.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static Bitmap overlayLogo(Bitmap qrCode, Bitmap logoBit) {
        // A missing code gives null, but a missing or zero-sized logo returns the code unchanged.
        if (qrCode == null) return null;
        if (logoBit == null) return qrCode;

        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();

        int logoBitWidth = logoBit.getWidth();
        int logoBitHeight = logoBit.getHeight();

        if (qrCodeWidth == 0 || qrCodeHeight == 0) return null;
        if (logoBitWidth == 0 || logoBitHeight == 0) return qrCode;

        // Scales the logo to one fifth of the code's width, keeping its aspect ratio since the
        // same factor is used for height.
        float scale = qrCodeWidth * 1.0f / 5 / logoBitWidth;

        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.RGB_565);
        try {
            Canvas canvas = new Canvas(bitmap);

            canvas.drawBitmap(qrCode, 0, 0, null);

            // Scaling about the centre keeps the logo, drawn centred in unscaled coordinates,
            // centred: a 500 px code with a 200 px logo uses scale 0.5, and the logo's span of 150
            // to 350 maps to 200 to 300, a 100 px square.
            canvas.scale(scale, scale, qrCodeWidth / 2, qrCodeHeight / 2);

            canvas.drawBitmap(logoBit, (qrCodeWidth - logoBitWidth) / 2, (qrCodeHeight - logoBitHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    public static Bitmap createQrCode(String text,int width, int height, Bitmap logo) {
        try {
            if (text == null || "".equals(text)) return null;
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps the code readable with about 30 percent of it damaged, which leaves
            // room for a logo over the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Quiet zone of 2 modules around the code.
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major: pixel (x, y) sits at y * width + x, the layout setPixels expects with a
            // stride of width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = Color.BLACK;
                    else
                        pixels[y * width + x] = Color.WHITE;

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) bitmap = overlayLogo(bitmap, logo);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Renders a string as a square QR code bitmap whose side is three fifths of the display width.
 * When a logo is given, it is scaled to a fifth of the code's width and drawn at the center. Any
 * failure along the way, including a context that is not an Activity, is caught and reported as a
 * null bitmap.
 */
package com.ralvitec.assess.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static Bitmap createQrCode(Context context, String content, Bitmap logoBm) {
        Bitmap bitmap = null;
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            // Integer division runs first: a 1080px-wide display gives 1080/5 = 216, times 3 = 648
            // pixels per side.
            final int WIDTH = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 5 * 3;
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // 字符转码格式设置
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错率设置
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 空白边距设置
            hints.put(EncodeHintType.MARGIN, 3);

            QRCodeWriter writer = new QRCodeWriter();
            // 要转换的地址或字符串,可以是中文
            BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE,
                    WIDTH, WIDTH, hints);

            // Pixels are laid out row by row, so module (x, y) lands at index y*WIDTH + x; set
            // modules become opaque black and the rest opaque white.
            int[] pixels = new int[WIDTH * WIDTH];

            // 按照二维码的算法,逐个生成二维码的图片,
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < WIDTH; y++) {
                for (int x = 0; x < WIDTH; x++) {

                    if (encode.get(x, y)) {
                        pixels[y * WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * WIDTH + x] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(WIDTH, WIDTH,
                    Bitmap.Config.ARGB_8888);
            // 设置图片的颜色
            bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, WIDTH);
            //向二维码中心添加头像
            if (logoBm != null) {
                bitmap = overlayLogo(bitmap, logoBm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;

    }

    /**
     * Returns null for a missing or zero-sized code, and the code unchanged for a missing or
     * zero-sized logo; otherwise it draws onto a new bitmap of the code's size.
     */
    private static Bitmap overlayLogo(Bitmap code, Bitmap logo) {
        Bitmap ret = null;
        if (code == null) return null;
        if (logo == null) return code;

        int bmpWidth = code.getWidth();
        int lgWidth = logo.getWidth();
        int bmpHeight = code.getHeight();
        int lgHeight = logo.getHeight();

        float qrGroundWidth = 0;
        if (!(bmpWidth == 0 || bmpHeight == 0)) {
            qrGroundWidth = bmpWidth * 1f / 5;
        } else {
            return ret;
        }

        if (lgWidth == 0 || lgHeight == 0) {
            return code;
        }

        // Scaling the canvas about its center and then drawing the logo centered in unscaled
        // coordinates leaves it centered at one fifth of the code width. A 600px code and a 200px
        // logo give a 0.6 scale, mapping the logo from 200–400 to 240–360.
        float scaleFactor = qrGroundWidth * 1.0f / lgWidth;
        ret = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(ret);
            canvas.drawBitmap(code, 0, 0, null);
            canvas.scale(scaleFactor, scaleFactor, bmpWidth / 2, bmpHeight / 2);
            canvas.drawBitmap(logo, (bmpWidth - lgWidth) / 2, (bmpHeight - lgHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            ret = null;
        }

        return ret;
    }
}

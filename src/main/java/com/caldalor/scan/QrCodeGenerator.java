package com.caldalor.scan;

import android.graphics.Bitmap;

import com.caldalor.scan.writer.MultiFormatWriter;
import com.brivavio.ddscanner.qr.BarcodeFormat;
import com.brivavio.ddscanner.qr.BitMatrix;
import com.brivavio.ddscanner.qr.EncodingHandler;
import com.brivavio.ddscanner.qr.QRCodeParams;
import com.brivavio.ddscanner.qr.WriterException;

/**
 * ================================================
 * 描    述：二维码生成 工具类
 * ================================================
 */

public class QrCodeGenerator {

    /**
     * Create QR
     * @param content your content
     * @param widthPix  output image width
     * @param logo      icon center of QR
     * @return
     */
    public static Bitmap makeQr(String content, int widthPix, Bitmap logo) {
        QRCodeParams params = new QRCodeParams();
        params.setVersion(0);
        params.setTxt(content);
        params.setSize(widthPix);
        params.setLogo(logo);
        return EncodingHandler.createQRCode(params);
    }

    /**
     * Create barcode bitmap 条形码
     *
     * @param contents The required content.
     * @param desiredWidth The width of the required bitmap.
     * @param desiredHeight The height of the required bitmap.
     * @return The compressed bitmap. <code>null</code> if generation did not successed.
     */
    public static Bitmap makeBarCode(String contents, int desiredWidth, int desiredHeight) {
        Bitmap ruseltBitmap = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            final int BLACK = 0xFF000000;
            BitMatrix result = writer.encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight);
            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (result.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            ruseltBitmap = bitmap;
        } catch (WriterException e) {
            DdScanLogUtils.e("error.",e);
        }
        return ruseltBitmap;
    }

}

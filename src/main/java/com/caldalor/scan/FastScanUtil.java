/*
 * Process-wide singleton shared by the scan classes. It stores the preview size in a private
 * SharedPreferences file, so later sessions ask the camera for the size it last accepted. It also
 * lends preview byte buffers from a static pool. register must run before cacheWH or the size
 * getters, and only its first call loads the stored size.
 */
package com.caldalor.scan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ================================================
 * 描    述：cache 二维码回调宽高
 * ================================================
 */

final class FastScanUtil {

    private Context mContext;
    private int width;
    private int height;

    private final static String KEY_WIDTH = "width";
    private final static String KEY_HEIGHT = "height";
    private final static String DDS_SCAN_SP = "dds_sp";

    /**
     * Static and shared by every caller that borrows or returns preview buffers.
     */
    private static ByteArrayPool mPool = new ByteArrayPool(2);

    private static volatile FastScanUtil sInstance;
    private SharedPreferences mSharedPreferences;

    public static FastScanUtil getInstacne() {
        if (sInstance == null) {
            // Double-checked locking; the volatile field makes the fully built instance visible to
            // other threads.
            synchronized (FastScanUtil.class) {
                if (sInstance == null) {
                    sInstance = new FastScanUtil();
                }
            }
        }
        return sInstance;
    }

    public void register(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
            mSharedPreferences = mContext.getSharedPreferences(DDS_SCAN_SP, Context.MODE_PRIVATE);
            width = mSharedPreferences.getInt(KEY_WIDTH, 1920);
            // Falls back to 1920x1080 when no size was ever cached.
            height = mSharedPreferences.getInt(KEY_HEIGHT, 1080);
        }
    }

    protected void cacheWH(int width, int height) {
        this.width = width;
        this.height = height;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_WIDTH, width);
        editor.putInt(KEY_HEIGHT, height);
        editor.apply();
    }

    private FastScanUtil() {
    }

    public byte[] getBuff(int size) {
        return mPool.getBuf(size);
    }

    public void cacheBuff(byte[] data) {
        if (mPool != null) {
            mPool.returnBuf(data);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


}

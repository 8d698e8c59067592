/*
 * Process-wide singleton that owns the receiver for scanner-service broadcasts and opens the
 * SDScanner once at the camera's preview size. register opens the camera only to learn the size it
 * accepts, releases it, then opens and configures the scanner if it is not yet open. unRegister
 * undoes both steps. Broadcast text goes to whatever callback QuickScanDecoder last set.
 */
package com.caldalor.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;

import com.caldalor.scan.camera.CameraManager;
import com.caldalor.scan.inter.IScanResult;
import com.brivavio.ddscanner.SDScanner;

/**
 * ================================================
 * 描    述：注册一个 Receiver 和一个camera 公用
 * ================================================
 */

public class QuickScanRegister {

    private static QuickScanRegister sInstance;
    private IScanResult mCallback;
    private Context mContext;
    private CameraManager mCameraManager;
    private SDScanner mSDScanner;
    private int width;
    private int height;
    private boolean scanOpen = false;

    public static QuickScanRegister getInstance(Context context){
        if (sInstance == null){
            synchronized (QuickScanRegister.class){
                if (sInstance == null){
                    // The first caller's context sets the application context used for the rest of
                    // the process.
                    sInstance = new QuickScanRegister(context);
                }
            }
        }
        return sInstance;
    }

    private QuickScanRegister(Context context){
        FastScanUtil.getInstacne().register(context);
        mContext = context.getApplicationContext();
        width = FastScanUtil.getInstacne().getWidth();
        height = FastScanUtil.getInstacne().getHeight();
    }

    public void register(){
        // 1 注册一维码接受
        registerRedScanReceiver();
        // 2 初始化数据
        mCameraManager = new CameraManager(mContext);
        mSDScanner = SDScanner.getInstance(mContext);
        try {
            if (mCameraManager.openCamera()) {
                Camera.Size size;
                try {
                    size = mCameraManager.setCameraParameters(width, height);
                } finally {
                    // The camera is released in finally even if setCameraParameters throws, so
                    // register never leaves it open. The accepted size is kept locally and is not
                    // written back to FastScanUtil.
                    mCameraManager.releaseCamera();
                    mCameraManager = null;
                }
                width = size.width;
                height = size.height;
            }
        } catch (Exception e) {
            // If the camera cannot be opened, the scanner still opens with the cached or default
            // size.
            DdScanLogUtils.e("相机开启失败", e);
        }
        // Keeps the scanner from being opened twice when register runs again before unRegister.
        if (!scanOpen){
            mSDScanner.open(width, height);
            mSDScanner.setParams(5, 7);
            mSDScanner.setParams(304, 1);
            scanOpen = true;
        }
    }

    public void unRegister(){
        // 1 解注册 一维码接受
        unRegisterRedScanReceiver();
        // 2 释放二维码数据
        mSDScanner.close();
        // Cleared so the next register opens the scanner again.
        scanOpen = false;
    }

    public void setResultCallback(IScanResult scanCallback){
        mCallback = scanCallback;
    }

    private void registerRedScanReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.server.scannerservice.broadcast");
        mContext.registerReceiver(mRedReceiver, filter);
    }

    private void unRegisterRedScanReceiver(){
        mContext.unregisterReceiver(mRedReceiver);
    }

    private BroadcastReceiver mRedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra("scannerdata");
            if(mCallback != null)
                mCallback.onSuccess(text);
        }
    };

}

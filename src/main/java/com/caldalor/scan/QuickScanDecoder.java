/*
 * Camera scanner driven by explicit startScan and stopScan calls instead of lifecycle methods. The
 * constructor gets the SDScanner and a preview buffer, startScan opens the camera and starts
 * decoding, and stopScan releases both. Each preview frame is decoded and its first result is sent
 * to IScanResult. It never opens or configures the SDScanner itself and relies on that being done
 * elsewhere, as QuickScanRegister.register does. openRedScan and closeRedScan pass the callback to
 * the QuickScanRegister singleton, so broadcast results reach it while the camera is stopped.
 */
package com.caldalor.scan;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caldalor.scan.camera.CameraManager;
import com.caldalor.scan.inter.IScanResult;
import com.brivavio.ddscanner.SDScanner;

/**
 * ================================================
 * 描    述：二维码扫描 暴露类
 * ================================================
 */

public class QuickScanDecoder implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Context mContext;
    private IScanResult mCallback;
    private CameraManager mCameraManager;
    private SDScanner mSDScanner;
    private int width;
    private int height;
    private int maxDecodeNum = 1;
    private byte[] mPreviewBuffer;
    private boolean mSurfaceCreate;
    private SurfaceHolder mSurfaceHolder;
    private boolean isResumed = false;
    private SurfaceView mSurfaceView;

    public QuickScanDecoder(Context context,IScanResult callback){
        FastScanUtil.getInstacne().register(context);
        mContext = context.getApplicationContext();
        width = FastScanUtil.getInstacne().getWidth();
        height = FastScanUtil.getInstacne().getHeight();
        mCallback = callback;
        mCameraManager = new CameraManager(mContext);
        mSDScanner = SDScanner.getInstance(mContext);
        // Sized from the cached preview size, for example 3,110,400 bytes for the 1920x1080
        // default.
        mPreviewBuffer = FastScanUtil.getInstacne().getBuff(width * height * 3 / 2);
    }

    public void startScan(SurfaceView surfaceView){
        isResumed = true;
        // When the surface is already live, the stored view and holder are kept and no callback is
        // added.
        if (!mSurfaceCreate) {
            mSurfaceView = surfaceView;
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);
        }
        try {
            if (mCameraManager.openCamera()) {
                Camera.Size size = mCameraManager.setCameraParameters(width, height);
                // A size the camera chose differently replaces the cached one, so the next
                // constructor allocates a buffer of the right size.
                if (!(width == size.width && height == size.height)) {
                    width = size.width;
                    height = size.height;
                    mPreviewBuffer = FastScanUtil.getInstacne().getBuff(width * height * 3 / 2);
                    FastScanUtil.getInstacne().cacheWH(width, height);
                }
            }
        } catch (Exception e) {
            DdScanLogUtils.e("相机开启失败", e);
            if (mCallback != null) {
                mCallback.cameraFailed(e);
            }
            // On camera failure, cameraFailed is called and neither the scanner nor the preview is
            // started.
            return;
        }
        mSDScanner.startScan();
        if (mSurfaceCreate) {
            startPreview(mPreviewBuffer, mSurfaceView.getHolder());
        }

    }

    public void stopScan(){
        // Only acts after a startScan, so a repeated stopScan does nothing.
        if (isResumed) {
            isResumed = false;
            // Each release step is wrapped on its own, so a failing flash or camera call still
            // lets the scanner stop and the buffer return to the pool.
            try {
                offLight();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                mCameraManager.releaseCamera();
            }catch (Exception e){
                e.printStackTrace();
            }
            mSDScanner.stopScan();
            FastScanUtil.getInstacne().cacheBuff(mPreviewBuffer);
        }
    }

    private void startPreview(byte[] previewBuffer, SurfaceHolder holder) {
        mCameraManager.startPreview(previewBuffer, holder, this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (!mSurfaceCreate) {
                mSurfaceCreate = true;
                startPreview(mPreviewBuffer, mSurfaceHolder);
            }
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.cameraFailed(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreate = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            String[] result = mSDScanner.multiDecodeImage(data, maxDecodeNum);
            if (result != null && result.length > 0) {
                if (mCallback != null){
                    mCallback.onSuccess(result[0]);
                }
            }
        }
        if (camera != null) {
            // The buffer is queued again whether or not a result was found, which keeps frames
            // coming.
            camera.addCallbackBuffer(mPreviewBuffer);
        }
    }

    public void openRedScan(){
        // Hands this callback to the shared receiver before stopping the camera, so broadcast
        // results reach the same IScanResult.
        QuickScanRegister.getInstance(mContext).setResultCallback(mCallback);
        stopScan();
    }

    public void closeRedScan(){
        // With the callback cleared, the shared receiver drops broadcast results while the camera
        // scans again.
        QuickScanRegister.getInstance(mContext).setResultCallback(null);
        startScan(mSurfaceView);
    }

    /**
     * 打开闪光灯
     */
    public void openLight() {
        mCameraManager.openLight();
    }

    /**
     * 关闭闪光灯
     */
    public void offLight() {
        mCameraManager.offLight();
    }
}

/*
 * Drives camera-based code decoding. Each preview frame goes to the SDScanner, the first decoded
 * string goes to the IScanResult callback, and the single preview buffer is then queued back to
 * the camera for the next frame. The expected order is onCreate, onResume with a SurfaceView,
 * onPause, then onDestory. Preview starts from onResume when the surface already exists, and from
 * surfaceCreated otherwise. Frame size and buffer come from the FastScanUtil singleton, which
 * caches the size the camera accepted. openRedScan pauses the camera and listens instead for a
 * broadcast carrying scanned text.
 */
package com.caldalor.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caldalor.scan.camera.CameraManager;
import com.caldalor.scan.inter.IScanResult;
import com.brivavio.ddscanner.SDScanner;

/**
 * ================================================
 * 描    述：二维码扫描管理
 * ================================================
 */

public final class FastScan implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Context mContext;
    private IScanResult mCallback;
    private CameraManager mCameraManager;
    private SDScanner mSDScanner;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; it decides whether onResume starts
     * the preview itself or leaves it to surfaceCreated.
     */
    private boolean mSurfaceCreate;
    /**
     * One buffer is reused for every frame; onPreviewFrame gives it back to the camera after each
     * decode.
     */
    private byte[] mPreviewBuffer;
    private int width;
    private int height;
    private Rect frameRect;

    /**
     * Makes onPause release the camera and close the scanner once per resume; a second pause does
     * nothing.
     */
    private boolean isResumed = false;
    /**
     * Passed to multiDecodeImage as the most results to request; only result[0] is delivered.
     */
    private int maxDecodeNum = 1;

    private boolean isRegisterRedScan = false;

    public FastScan(Context context, IScanResult callback) {
        FastScanUtil.getInstacne().register(context);
        mContext = context.getApplicationContext();
        mCallback = callback;
        mCameraManager = new CameraManager(mContext);
        width = FastScanUtil.getInstacne().getWidth();
        height = FastScanUtil.getInstacne().getHeight();
    }

    public void onCreate() {
        if (mSDScanner == null) {
            mSDScanner = SDScanner.getInstance(mContext);
        }
        // The buffer size is width*height*3/2 bytes, which is 3,110,400 for the 1920x1080 default.
        mPreviewBuffer = FastScanUtil.getInstacne().getBuff(width * height * 3 / 2);
    }

    /**
     * @param surfaceView
     * @throws OpenDdScanException
     */
    public void onResume(SurfaceView surfaceView) throws OpenDdScanException {
        try {
            isResumed = true;
            // When the surface is already live, the stored view and holder are reused and no
            // callback is added.
            if (!mSurfaceCreate) {
                mSurfaceView = surfaceView;
                mSurfaceHolder = mSurfaceView.getHolder();
                mSurfaceHolder.addCallback(this);
            }
            if (mCameraManager.openCamera()) {
                Camera.Size size = mCameraManager.setCameraParameters(width, height);
                // If the camera chose another size, the width, height, buffer and cached size all
                // follow it. For example, asking for 1920x1080 and getting 1280x720 allocates
                // 1,382,400 bytes and stores 1280x720 for the next instance.
                if (!(width == size.width && height == size.height)) {
                    width = size.width;
                    height = size.height;
                    mPreviewBuffer = FastScanUtil.getInstacne().getBuff(width * height * 3 / 2);
                    FastScanUtil.getInstacne().cacheWH(width, height);
                }
                mSDScanner.open(size.width, size.height);
                //如果设置扫描解码框范围
                if (frameRect != null) {
                    // frameRect is read only here, so setFrameRect must be called before onResume
                    // for the region to take effect.
                    mSDScanner.setDecoderRegion(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
                    mSDScanner.setParams(5, 8);
                } else {
                    mSDScanner.setParams(5, 7);
                }
                mSDScanner.setParams(304, 1);
                mSDScanner.startScan();
            }
            if (mSurfaceCreate) {
                startPreview(mPreviewBuffer, mSurfaceView.getHolder());
            }
        } catch (Exception e) {
            // Any exception in these steps reaches the caller as OpenDdScanException.
            throw new OpenDdScanException("onpen onresume failed!!!");
        }
    }

    public void onPause() {
        if (isResumed) {
            isResumed = false;
            // The flash is turned off while the camera is still held, and scanning stops before
            // the scanner is closed.
            offLight();
            mCameraManager.releaseCamera();
            mSDScanner.stopScan();
            mSDScanner.close();
        }
    }

    public void onDestory(){
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
            mSurfaceHolder.getSurface().release();
            mSurfaceHolder = null;
            mSurfaceView = null;
        }

        if (isRegisterRedScan){
            unRegisterRedScanReceiver();
        }

        // Returns the preview buffer to the shared pool so a later FastScan or QuickScanDecoder
        // can borrow it.
        FastScanUtil.getInstacne().cacheBuff(mPreviewBuffer);
    }

    /**
     * 开启一维码扫描
     */
    public void openRedScan() {
        // onPause frees the camera, so only broadcast results arrive while this mode is on.
        onPause();
        registerRedScanReceiver();
    }

    /**
     * 关闭一维码扫描
     */
    public void closeRedScan() {
        try {
            // Resumes with the view stored by the earlier onResume. A failure is reported through
            // cameraFailed instead of thrown, and the receiver is unregistered in both cases.
            onResume(mSurfaceView);
        } catch (OpenDdScanException e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.cameraFailed(e);
            }
        }
        unRegisterRedScanReceiver();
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


    /**
     * 解析图片
     *
     * @param bitmap 原图
     * @return
     */
    public String decodeImage(Bitmap bitmap) {
        // Uses the scanner created in onCreate, so onCreate must run first.
        return mSDScanner.decodeImage(bitmap);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (!mSurfaceCreate) {
                mSurfaceCreate = true;
                // Starts the preview with the holder captured in onResume, not the one passed in.
                startPreview(mPreviewBuffer, mSurfaceHolder);
            }
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.cameraFailed(e);
            }
        }
    }

    private void startPreview(byte[] previewBuffer, SurfaceHolder holder) {
        mCameraManager.startPreview(previewBuffer, holder, this);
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
                if (mCallback != null) {
                    mCallback.onSuccess(result[0]);
                }
            }
        }
        if (camera != null) {
            // The buffer is queued again even when decoding finds nothing, which keeps frames
            // coming. onSuccess fires on every frame that decodes, not only the first.
            camera.addCallbackBuffer(mPreviewBuffer);
        }
    }

    public void setFrameRect(Rect rect) {
        frameRect = rect;
    }

    private void registerRedScanReceiver(){
        // Lets onDestory unregister the receiver only while it is registered.
        isRegisterRedScan = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.server.scannerservice.broadcast");
        mContext.registerReceiver(mRedReceiver, filter);
    }

    private void unRegisterRedScanReceiver(){
        isRegisterRedScan = false;
        mContext.unregisterReceiver(mRedReceiver);
    }

    private BroadcastReceiver mRedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra("scannerdata");
            // Missing or empty scannerdata extras are ignored.
            if(mCallback != null && text != null && text.length() > 0)
                mCallback.onSuccess(text);
        }
    };


}

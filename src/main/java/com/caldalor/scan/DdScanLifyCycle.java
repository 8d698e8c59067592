/*
 * Adapts IScanLifyCycle calls onto a FastScan. onCreate builds the FastScan from the stored
 * context and callback. onResume, onPause, onDestory, openLight and offLight each forward
 * unchanged to it, so onCreate must run first or those calls hit a null field.
 */
package com.caldalor.scan;

import android.content.Context;
import android.view.SurfaceView;

import com.caldalor.scan.inter.IScanLifyCycle;
import com.caldalor.scan.inter.IScanResult;

/**
 * ================================================
 * 描    述：二维码扫描 Activity 暴露接口
 * ================================================
 */

@Deprecated
public class DdScanLifyCycle implements IScanLifyCycle {

    private Context mContext;
    private FastScan mFastScan;
    private IScanResult mCallback;

    /**
     * Without a callback, scan results and camera failures are dropped, because FastScan checks
     * for null before each callback call.
     */
    public DdScanLifyCycle(Context context) {
        mContext = context;
    }

    public DdScanLifyCycle(Context context, IScanResult callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onCreate() {
        mFastScan = new FastScan(mContext,mCallback);
        mFastScan.onCreate();
    }

    @Override
    public void onResume(SurfaceView surfaceView) throws OpenDdScanException {
        mFastScan.onResume(surfaceView);
    }

    @Override
    public void onPause() {
        mFastScan.onPause();
    }

    @Override
    public void onDestory() {
        mFastScan.onDestory();
    }

    @Override
    public void openLight() {
        mFastScan.openLight();
    }

    @Override
    public void offLight() {
        mFastScan.offLight();
    }

}

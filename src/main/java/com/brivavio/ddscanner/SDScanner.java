package com.brivavio.ddscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.SurfaceView;

import com.briderex.decoder.DecodeResult;
import com.briderex.decoder.Decoder;
import com.brivavio.ddscanner.activate.DecodeEngine;
import com.brivavio.ddscanner.camera.CameraManager;
import com.brivavio.ddscanner.camera.CameraPreview;
import com.brivavio.ddscanner.qr.EncodingHandler;
import com.brivavio.ddscanner.qr.QRCodeParams;
import com.brivavio.ddscanner.util.ImageUtils;
import com.brivavio.ddscanner.util.LogUtils;
import com.brivavio.ddscanner.util.StringUtils;

import java.util.ArrayList;

public class SDScanner {
	/**
	 * Stays at -1 unless set elsewhere.
	 */
	private int requestResult = -1;

	private Decoder decodeMgr = null;
	private CameraManager cameraMgr = null;
	private Context context = null;
	private ArrayList<Integer> symbologyList = null;

	private CameraPreview cameraPreview = null;
	/**
	 * Static and shared by all instances; it is filled once when the class loads.
	 */
	private static SparseIntArray paramArray = new SparseIntArray();
	private static final Object mScannerLocker = new Object();

	static {
		// init paramArray
		paramArray.put(257, 53); // AZTEC
		paramArray.put(258, 2); // CODE11
		paramArray.put(259, 3); // CODE128
		paramArray.put(260, 6); // CODE93
		paramArray.put(261, 4); // CODE39
		paramArray.put(262, 8); // DATAMATRIX
		paramArray.put(263, 11); // I25
		paramArray.put(264, 36); // M25
		paramArray.put(265, 12); // MAXICODE
		paramArray.put(266, 15); // PDF417
		paramArray.put(267, 17); // QR
		paramArray.put(268, 33); // TRIOPTIC
		paramArray.put(269, 10); // EAN13
		paramArray.put(270, 19); // UPCA
		paramArray.put(271, 1); // CODABAR
		paramArray.put(272, 5); // CODE49
		paramArray.put(273, 7); // COMPOSITE
		paramArray.put(274, 9); // EAN8
		paramArray.put(275, 13); // MICROPDF
		paramArray.put(276, 14); // OCR
		paramArray.put(277, 16); // POSTNET
		paramArray.put(278, 18); // RSS
		paramArray.put(279, 20); // UPCE0
		paramArray.put(280, 21); // UPCE1
		paramArray.put(281, 22); // ISBT
		paramArray.put(282, 23); // BPO
		paramArray.put(283, 24); // CANPOST
		paramArray.put(284, 25); // AUSPOST
		paramArray.put(285, 26); // IATA25
		paramArray.put(286, 27); // CODABLOCK
		paramArray.put(287, 28); // JAPOST
		paramArray.put(288, 29); // PLANET
		paramArray.put(289, 30); // DUTCHPOST
		paramArray.put(290, 31); // MSI
		paramArray.put(291, 32); // TLCODE39
		paramArray.put(292, 34); // CODE32
		paramArray.put(293, 35); // STRT25
		paramArray.put(294, 37); // PLESSEY
		paramArray.put(295, 38); // CHINAPOST
		paramArray.put(296, 39); // KOREAPOST
		paramArray.put(297, 40); // TELEPEN
		paramArray.put(298, 41); // CODE16K
		paramArray.put(299, 42); // POSICODE
		paramArray.put(300, 43); // COUPONCODE
		paramArray.put(301, 44); // USPS4CB
		paramArray.put(302, 45); // IDTAG
		paramArray.put(303, 46); // LABEL
		paramArray.put(304, 47); // GS1_128
		paramArray.put(305, 48); // HANXIN
		paramArray.put(306, 49); // GRIDMATRIX
		paramArray.put(307, 50); // POSTALS
		paramArray.put(308, 51); // POSTALS1
		paramArray.put(309, 52); // BOLOGIES
	}

	/**
	 * CLOSE, OPEN and AUTO are flash values; SECURITY_LEVEL, FLASHLIGHT and REGION_MODE are
	 * parameter ids for setParams and getParams.
	 */
	public static final int CLOSE = 0;
	public static final int OPEN = 1;
	public static final int SECURITY_LEVEL = 2;
	public static final int FLASHLIGHT = 3;
	public static final int AUTO = 4;
	public static final int REGION_MODE = 5;
	/**
	 * CENTERING and WINDOWING are the only values REGION_MODE accepts.
	 */
	public static final int CENTERING = 7;
	public static final int WINDOWING = 8;

	public static final int AZTEC = 257;
	public static final int CODE11 = 258;
	public static final int CODE128 = 259;
	public static final int CODE93 = 260;
	public static final int CODE39 = 261;
	public static final int DATAMATRIX = 262;
	public static final int I25 = 263;
	public static final int M25 = 264;
	public static final int MAXICODE = 265;
	public static final int PDF417 = 266;
	public static final int QR = 267;
	public static final int TRIOPTIC = 268;
	public static final int EAN13 = 269;
	public static final int UPCA = 270;
	public static final int CODABAR = 271;
	public static final int CODE49 = 272;
	public static final int COMPOSITE = 273;
	public static final int EAN8 = 274;
	public static final int MICROPDF = 275;
	public static final int OCR = 276;
	public static final int POSTNET = 277;
	public static final int RSS = 278;
	public static final int UPCE0 = 279;
	public static final int UPCE1 = 280;
	public static final int ISBT = 281;
	public static final int BPO = 282;
	public static final int CANPOST = 283;
	public static final int AUSPOST = 284;
	public static final int IATA25 = 285;
	public static final int CODABLOCK = 286;
	public static final int JAPOST = 287;
	public static final int PLANET = 288;
	public static final int DUTCHPOST = 289;
	public static final int MSI = 290;
	public static final int TLCODE39 = 291;
	public static final int CODE32 = 292;
	public static final int STRT25 = 293;
	public static final int PLESSEY = 294;
	public static final int CHINAPOST = 295;
	public static final int KOREAPOST = 296;
	public static final int TELEPEN = 297;
	public static final int CODE16K = 298;
	public static final int POSICODE = 299;
	public static final int COUPONCODE = 300;
	public static final int USPS4CB = 301;
	public static final int IDTAG = 302;
	public static final int LABEL = 303;
	public static final int GS1_128 = 304;
	public static final int HANXIN = 305;
	public static final int GRIDMATRIX = 306;
	public static final int POSTALS = 307;
	public static final int POSTALS1 = 308;
	public static final int BOLOGIES = 309;

	private static SDScanner instance = null;

	/**
	 * Constructor,use by getInstance.
	 * @param context
	 */
	private SDScanner(Context context) {
		LogUtils.trace();
		this.context = context;
		this.symbologyList = new ArrayList<Integer>();
		// Relies on the symbology constants being one contiguous range, AZTEC 257 through BOLOGIES
		// 309, which gives 53 entries. A new constant outside this range is not treated as a
		// symbology by setParams or getParams.
		for (int symbology = AZTEC; symbology <= BOLOGIES; symbology++) {
			symbologyList.add(symbology);
		}
	}

	/**
	 * Get singleton instance
	 * @param context
	 * @return SDScanner
	 */
	public static SDScanner getInstance(Context context) {
		if (instance == null) {
			instance = new SDScanner(context);
		}
		return instance;
	}

	/**
	 * Init decoder with the preview size of the opened camera.<br>
	 * @return true if successful;false otherwise.
	 */
	public boolean open() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// The camera has to be opened elsewhere first, because the decoder is initialised
				// with the current preview width and height.
				if (!CameraManager.getInstance(context).isCameraOpen()) {
					return false;
				}
				cameraMgr = CameraManager.getInstance(context);
				decodeMgr = Decoder.getInstance(context);
				if (decodeMgr == null) {
					return false;
				}
				Camera.Size cameraSize = cameraMgr.getCurrentPreviewSize();
				if (cameraSize == null) {
					return false;
				}
				// Returns whatever initLicense reports, so false here can also mean the license
				// check failed.
				return decodeMgr.initLicense(cameraSize.width, cameraSize.height);
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return false;
	}

	/**
	 * Close camera and release decoder.
	 */
	public void close() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// The decoder is destroyed before the camera; after this, open must be called
				// again before scanning.
				Decoder.destroyInstance();
				CameraManager.destroyInstance();
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError close");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Create a scan view and start to perview.
	 * @param surfaceView view for preview
	 * @param useLoop decode type
	 * @return true if successful;false other wise.
	 */
	public boolean startPreview(SurfaceView surfaceView, boolean useLoop) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// A preview that already exists is left as it is, so a second call neither changes
				// the surface nor changes the decode mode and still returns true.
				if (cameraPreview == null) {
					cameraPreview = new CameraPreview(context, surfaceView);
					cameraPreview.setDecodeMode(useLoop);
					cameraPreview.startScanning();
				}
				return true;
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return false;
	}

	/**
	 * Stop preview and release scan view.
	 */
	public void stopPreview() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// Callbacks are removed before scanning stops so that no frame or result is
				// delivered to them during teardown.
				removeCallbacks();
				if (cameraPreview != null) {
					cameraPreview.stopScanning();
					cameraPreview = null;
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Enable decoding.
	 * @return true if successful;false otherwise.
	 */
	public boolean startScan() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr == null) {
					return false;
				}
				// Fails with false when open has not yet created a decoder.
				decodeMgr.enableDecoding(true);
				return true;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError startScan");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return false;
	}

	/**
	 * Disable decoding.<br>
	 * <br>
	 * Usually,invoke this after {@link #startScan}.
	 */
	public void stopScan() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr != null) {
					decodeMgr.enableDecoding(false);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError stopScan");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Set a previewCallack.
	 * @param cb callback
	 */
	public void setPreviewCallbackWithBuffer(PreviewCallback cb) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// Only the first preview callback is registered; later calls are ignored until
				// stopPreview clears all callbacks.
				if (CallbackManager.getPreviewCallbacks().size() == 0) {
					CallbackManager.addPreviewCallback(cb);
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Set a decodeCallback.
	 * @param cb callback
	 */
	public void setDecodeCallback(DecodeCallback cb) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				// Only the first decode callback is registered; later calls are ignored until
				// stopPreview clears all callbacks.
				if (CallbackManager.getResultCallbacks().size() == 0) {
					CallbackManager.addResultCallback(cb);
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Set up parameters for the decoder.
	 * @param param category of the parameter
	 * @param value value of the parameter
	 * @return true if successful;false otherwise.
	 */
	public boolean setParams(int param, int value) {
		LogUtils.trace();
		try {
			// Symbology ids are checked first, so they never collide with the small option codes
			// such as FLASHLIGHT 3. For a symbology, only 0 (off) and 1 (on) are accepted; any
			// other value returns false.
			if (symbologyList.contains(param)) {
				if (value == 0 || value == 1) {
					return setSymbology(param, value);
				}
			} else {
				switch (param) {
				case FLASHLIGHT:
					switch (value) {
					case CLOSE:
						return toggleFlash(false);
					case OPEN:
						return toggleFlash(true);
					case AUTO:
						return autoFlash();
					}
				case SECURITY_LEVEL:
					if (value == 0 || value == 1) {
						return setSecurityLevel(value);
					}
					break;
				case REGION_MODE:
					// Only CENTERING (7) and WINDOWING (8) are accepted as region modes; the
					// engine's own return value is not checked.
					if (value == CENTERING || value == 8) {
						setRegionMode(value);
						return true;
					}
				}
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			LogUtils.e("UnsatisfiedLinkError setParams");
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Gets the parameters of the decoder.
	 * @param param category of the parameter
	 * @return value of the parameter
	 */
	public int getParams(int param) {
		if (symbologyList.contains(param)) {
			return getSymbology(param);
		} else if (param == FLASHLIGHT) {
			return getFlashMode();
		} else if (param == SECURITY_LEVEL) {
			return getSecurityLevel();
		} else if (param == REGION_MODE) {
			return getRegionMode();
		}
		return -1;
	}

	/**
	 * Request a license if there is no valid one.
	 * @param context
	 * @param string
	 * @return result
	 */
	public int requestLicense(Context context, String string) {
		LogUtils.trace();
		int result = -1;
		try {
			// This replaces the decoder held by this object, using the context passed here rather
			// than the one given to getInstance.
			decodeMgr = Decoder.getInstance(context);
			if (decodeMgr != null) {
				if (!decodeMgr.isThereValidLicense()) {
					result = DecodeEngine.startBlockActivate(context);
				} else {
					result = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("requestLicense exception");
		}
		return result;
	}

	/**
	 * Open the decoder engine.
	 * @param width the width of decoder engine.
	 * @param height the height of decoder engine.
	 * @return true if successful;false otherwise.
	 */
	public boolean open(int width, int height) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				decodeMgr = Decoder.getInstance(context);
				if (decodeMgr != null) {
					return decodeMgr.initLicense(width, height);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError open");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return false;
	}

	/**
	 * Set up the region for the decoder.
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setDecoderRegion(int left, int top, int right, int bottom) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr != null) {
					decodeMgr.setImageRoi(left, top, right, bottom);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError setDecoderRegion");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * fixed focus
	 * @param camera the camera to set the focus on
	 * @param focus_pos focus value, should be between 1 and 1023
	 * @return true if set focus successful;false otherwise.
	 */
	public boolean setFixFocus(Camera camera, int focus_pos) {
		LogUtils.trace();
		// The accepted range is 1 to 1023 inclusive. Values are only applied on the HHT6D model;
		// on other models the call returns false without touching the camera.
		if (focus_pos > 1023 || focus_pos < 1) {
			return false;
		}
		try {
			if (camera != null && Build.MODEL.equals("HHT6D")) {
				Camera.Parameters params = camera.getParameters();
				params.set("focus-mode", "manual");
				params.set("afeng-pos", focus_pos);
				camera.setParameters(params);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Decode with a specified image.
	 * @param data image data
	 * @return barcode string
	 */
	public String decodeImage(byte[] data) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr == null) {
					return null;
				}
				long start = System.currentTimeMillis();
				// Asks for at most one result; only the first entry is converted to a string.
				DecodeResult[] result = decodeMgr.decode(data, 1);
				long end = System.currentTimeMillis();
				LogUtils.d("decode time:" + (end - start) + "ms");
				if (result != null && result[0].length > 0) {
					return StringUtils.getBarcodeString(result[0].byteBarcodeData);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return null;
	}

	/**
	 * Decode with a specified image.
	 * @param data 
	 * @param max
	 * @return barcode string
	 */
	public String[] multiDecodeImage(byte[] data, int max) {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (decodeMgr == null) {
					return null;
				}
				long start = System.currentTimeMillis();
				// max limits how many barcodes the engine may return. Each returned result becomes
				// one string, in the order the engine gives them; null means no decoder or no
				// result.
				DecodeResult[] result = decodeMgr.decode(data, max);
				long end = System.currentTimeMillis();
				LogUtils.d("decode time:" + (end - start) + "ms");
				if (result != null) {
					String[] barcodeString = new String[result.length];
					for (int i = 0; i < barcodeString.length; i++) {
						barcodeString[i] = StringUtils.getBarcodeString(result[i].byteBarcodeData);
					}
					return barcodeString;
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return null;
	}

	public Bitmap generateQR(QRCodeParams qrParams) {
		return EncodingHandler.createQRCode(qrParams);
	}

	/**
	 * Decode with a specified Bitmap image.
	 * @param bitmap
	 * @return barcode string
	 */
	public String decodeImage(Bitmap bitmap) {
		// Calls to open, startScan, decodeImage and close below take the same lock again; Java
		// monitors are reentrant, so this nesting does not deadlock.
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// The pixels are converted to a YUV byte array first because the byte[] decode
					// path takes raw frame data rather than a Bitmap.
					byte[] data = ImageUtils.getYUVByBitmap(bitmap);
					// The decoder is sized to this bitmap's width and height, replacing any size
					// set from the camera preview.
					open(width, height);
					startScan();
					return decodeImage(data);
				} else {
					LogUtils.e("bitmap is null");
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.e("UnsatisfiedLinkError decodeImage");
			} catch (Exception e) {
				LogUtils.e(e);
			} finally {
				// The finally block always recycles the caller's bitmap and then closes both
				// decoder and camera, even on success, so the bitmap must not be used again after
				// this call and any live preview session has to be reopened.
				if (bitmap != null) {
					bitmap.recycle();
				}
				close();
			}
		}
		return null;
	}

	/**
	 * Remove all callbacks.
	 */
	private void removeCallbacks() {
		synchronized (mScannerLocker) {
			try {
				LogUtils.trace();
				CallbackManager.removeCallbacks();
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Turn the flashlight on or off
	 */
	private boolean toggleFlash(boolean val) {
		try {
			LogUtils.trace();
			if (cameraMgr != null) {
				// Mode 4 is AUTO; auto flash is switched off first so that it does not override
				// the manual on or off state set next.
				if (cameraMgr.getFlashLightMode() == 4) {
					cameraMgr.disableAutoFlash();
				}
				// The stored mode is updated only after the hardware call, so if that call throws,
				// getFlashMode still reports the earlier mode.
				cameraMgr.enableFlash(val);
				if (val) {
					cameraMgr.setFlashLightMode(OPEN);
				} else {
					cameraMgr.setFlashLightMode(CLOSE);
				}
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Enable auto flash
	 */
	private boolean autoFlash() {
		try {
			LogUtils.trace();
			if (cameraMgr != null) {
				// The stored mode becomes AUTO (4), which toggleFlash checks for before any manual
				// change.
				cameraMgr.enableAutoFlash();
				cameraMgr.setFlashLightMode(AUTO);
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Sets the region where the barcodes are located
	 * @param mode
	 * @return true if successful;false otherwise.
	 */
	private boolean setRegionMode(int mode) {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				decodeMgr.setRegionMode(mode);
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Set the security level of the engine.
	 * @param level security level
	 * @return true if successful;false otherwise
	 */
	private boolean setSecurityLevel(int level) {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				return decodeMgr.setSecurityLevel(level);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Sets the symbology with the specified parameters.
	 * @param symbology to set
	 * @param value enable or disable
	 * @return true if successful;false otherwise.
	 */
	private boolean setSymbology(int symbology, int value) {
		try {
			LogUtils.trace();
			int type = -1;
			if (decodeMgr != null) {
				// Public symbology ids (257 to 309) are not the engine's ids; paramArray
				// translates them, for example QR 267 becomes 17. An id with no entry gives -1 and
				// nothing is sent to the engine.
				type = paramArray.get(symbology, -1);
				if (type != -1) {
					decodeMgr.setSymbology(type, value);
					return true;
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Gets the value of the known symbology.
	 * @param symbology
	 * @return value of symbology
	 */
	private int getSymbology(int symbology) {
		try {
			LogUtils.trace();
			int type = -1;
			if (decodeMgr != null) {
				type = paramArray.get(symbology, -1);
				if (type != -1) {
					return decodeMgr.getSymbologyValue(type);
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

	/**
	 * Gets the flash mode.
	 * @return flash mode
	 */
	private int getFlashMode() {
		try {
			LogUtils.trace();
			if (cameraMgr != null) {
				return cameraMgr.getFlashLightMode();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

	/**
	 * Gets the securityLevel value
	 * @return value of security level
	 */
	private int getSecurityLevel() {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				return decodeMgr.getSecurityLevel();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

	/**
	 * Gets the regionMode.
	 * @return value of region mode
	 */
	private int getRegionMode() {
		try {
			LogUtils.trace();
			if (decodeMgr != null) {
				return decodeMgr.getRegionMode();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}

}

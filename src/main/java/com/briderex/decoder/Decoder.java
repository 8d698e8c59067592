/*
 * Wraps a native barcode-decoding library behind a process-wide singleton that checks or activates
 * a license, sets up the decoder for a fixed frame size and then decodes image buffers. The order
 * is getInstance, then initLicense (which stores the frame size, resets the region and applies the
 * default symbology set), then enableDecoding(true), then any decode overload. The decode paths
 * share the stored region rectangle and regionMode: mode 7 decodes the whole frame with the region
 * passed as a native ROI, and mode 8 decodes only the cropped rectangle. mSymbologyArray keeps a
 * Java-side record of which symbology IDs were enabled through this class.
 */
package com.briderex.decoder;

import android.content.Context;
import android.util.SparseIntArray;

import com.brivavio.ddscanner.activate.DecodeEngine;
import com.brivavio.ddscanner.activate.Utility;
import com.brivavio.ddscanner.util.ImageUtils;
import com.brivavio.ddscanner.util.LogUtils;
import com.brivavio.ddscanner.util.StringUtils;

import java.util.ArrayList;

public class Decoder {

	private Context context = null;
	/**
	 * Inclusive pixel bounds of the decode region; right and bottom are the last included column
	 * and row, not one past them.
	 */
	private int left, top, right, bottom;
	/**
	 * Frame size recorded by initLicense, used by the single-argument and multi-symbol decode
	 * overloads in mode 7.
	 */
	private int width, height;

	/**
	 * Starts false, so every decode overload returns null until enableDecoding(true) is called.
	 */
	private boolean decoderEnabled = false;

	private ArrayList<String> symbologyList = null;

	/**
	 * Maps symbology IDs 1 to 53 to 1 (active) or 0 (inactive); it stays null until initLicense
	 * succeeds.
	 */
	private SparseIntArray mSymbologyArray = null;// For active symbologies.

	/**
	 * Java-side copy of the value last sent to the native security-level setting; the default
	 * matches the 2 sent in setDecoderDefaults.
	 */
	private int securityLevel = 2;

	/**
	 * Only 7 (full frame with ROI) and 8 (cropped region) choose a decode path; any other value
	 * makes the decode overloads skip decoding.
	 */
	private int regionMode = 7;

	private static Decoder instance = null;

	/**
	 * The context given on the first call is the one kept; later calls return the same instance
	 * whatever context they pass.
	 */
	public static Decoder getInstance(Context context) {
		if (instance == null) {
			instance = new Decoder(context);
		}
		return instance;
	}

	static {
		// Runs once when the class loads; a failure is only logged, and each native method then
		// throws UnsatisfiedLinkError when called.
		try {
			System.loadLibrary("asdi");
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtils.e("load so error");
		}
	}

	private Decoder(Context context) {
		try {
			this.context = context;
			// Encryption setup is attempted only when a device identifier is available;
			// initLicense checks the same condition.
			if (Utility.getIMEI(context) != null) {
				InitEncrypt(context);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	public boolean initLicense(int w, int h) {
		LogUtils.trace();
		if (Utility.getIMEI(context) == null) {
			LogUtils.e("open failed,device without imei or android id!!!!!");
			return false;
		}

		try {
			// A return of 1 means a valid license; anything else triggers activation.
			int ret = isTheLicenseVaild();
			if (ret != 1) {
				LogUtils.d("there is no license");
				if (Utility.isValidDate()) {
					LogUtils.d("start Immediately Activate");
					// The immediate path does not check a result, so init continues as if
					// activated.
					DecodeEngine.startImmediatelyActivate(context);
				} else {
					LogUtils.d("start Block Activate");
					// Only a return of 0 from blocking activation lets init go on.
					ret = DecodeEngine.startBlockActivate(context);
					if (ret != 0) {
						LogUtils.e("activate failed");
						return false;
					}
				}
			}
			// The region is reset to the full frame (right and bottom start at the last pixel)
			// each time init runs.
			width = w;
			height = h;
			left = 0;
			top = 0;
			// For example w = 640, h = 480 gives right = 639 and bottom = 479, the last valid
			// pixel indices.
			right = width - 1;
			bottom = height - 1;
			int rett = InitDecoder(w, h);
			LogUtils.d("initDecoder:" + rett);
			if (rett != 1) {
				LogUtils.e("init Decoder failed: " + rett);
				return false;
			} else {
				// Defaults and the empty list are set up only after native init returns 1, so the
				// symbology array stays null when init fails.
				setDecoderDefaults();
				symbologyList = new ArrayList<String>();
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	public void enableDecoding(boolean enabled) {
		decoderEnabled = enabled;
	}

	public boolean isDecodingEnabled() {
		return decoderEnabled;
	}

	public static void destroyInstance() {
		LogUtils.trace();
		try {
			if (instance != null) {
				instance.Disconnect();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	private void setDecoderDefaults() {
		SetDecodeSearchLimit(200);// default
		SetDecodeAttemptLimit(400);// default

		// prepare the symbology array.
		mSymbologyArray = new SparseIntArray();
		// Every ID from 1 to 53 is first disabled both natively and in the array, so only the six
		// IDs below end up active.
		for (int i = 1; i <= 53; i++) {
			mSymbologyArray.put(i, 0); // symbology not active.
			DisableSymbology(i); // Brute force disable all symbologies.
		}

		// enable the default set of symbologies.
		mSymbologyArray.put(3, 1);
		mSymbologyArray.put(4, 1);
		mSymbologyArray.put(10, 1);
		mSymbologyArray.put(17, 1);
		mSymbologyArray.put(19, 1);
		mSymbologyArray.put(15, 1);
		EnableSymbology(3);
		EnableSymbology(4);
		EnableSymbology(10);
		EnableSymbology(17);
		EnableSymbology(19);
		EnableSymbology(15);

		setDecoderConfig(DecoderTagConfig.TAG_C128_SECURITY_LEVEL, 2);
		setDecoderConfig(DecoderTagConfig.TAG_C128_SHORT_MARGIN, 0);
	}

	/**
	 * Synchronized, unlike the other overloads; its width and height arguments shadow the stored
	 * frame size.
	 */
	public synchronized DecodeResult decode(byte[] data, int width, int height) {
		LogUtils.trace();
		if (!decoderEnabled) {
			return null;
		}
		DecodeResult result = new DecodeResult();
		try {
			if (isDecodingEnabled()) {
				if (regionMode == 7) {
					DecodeImage(data, result, width, height);
				} else if (regionMode == 8) {
					// Mode 8 copies the stored rectangle out of the frame and decodes it with its
					// own size, e.g. left 100, right 299 gives a width of 200.
					byte[] newData = ImageUtils.cutYuv420(data, left, top,
							right, bottom, width, height);
					DecodeImage(newData, result, right - left + 1, bottom - top + 1);
				}
				return result;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return result;
	}

	/**
	 * Returns null when disabled or when nothing is found; otherwise an array of count entries
	 * where any entry with zero length stays null.
	 */
	public DecodeResult[] decode(byte[] data, int maxSymbolCount) {
		int count = 0;
		LogUtils.trace();
		if (!decoderEnabled) {
			return null;
		}
		if (regionMode == 7) {
			// The eight arguments are the four ROI corners in clockwise order: top-left,
			// top-right, bottom-right, bottom-left.
			setDecoderImageRoi(left, top, right, top, right, bottom, left,
					bottom);
			long start = System.currentTimeMillis();
			count = DecodeImageMultiBarcode(data, width, height, maxSymbolCount);
			long end = System.currentTimeMillis();
			LogUtils.d("decode time:" + String.valueOf(end - start));
		} else if (regionMode == 8) {
			int w = right - left + 1;
			int h = bottom - top + 1;
			setDecoderImageCrop(left, top, right, bottom);
			// With setImageRoi(100, 50, 300, 250) the crop is 200 by 200, so the center is (100,
			// 100) and the ROI corners run from (0, 0) to (199, 199).
			setDecoderImageCenter(w / 2, h / 2);
			setDecoderImageRoi(0, 0, w - 1, 0, w - 1, h - 1, 0, h - 1);
			count = DecodeImageMultiBarcode(data, w, h, maxSymbolCount);
		}

		DecodeResult[] results = null;
		if (count > 0) {
			results = new DecodeResult[count];
			for (int i = 0; i < count; i++) {
				DecodeResult result = new DecodeResult();
				GetMultiResult(result, i);
				if (result.length > 0) {
					results[i] = result;
				}
			}
		}
		return results;
	}

	/**
	 * Unlike the array overload, a failed search returns an empty DecodeResult, not null; null
	 * means only that decoding is disabled.
	 */
	public DecodeResult decode(byte[] data) {
		int count = 0;
		LogUtils.trace();
		if (!decoderEnabled) {
			return null;
		}
		DecodeResult result = new DecodeResult();
		try {
			if (regionMode == 7) {
				setDecoderImageRoi(left, top, right, top, right, bottom, left,
						bottom);
				long start = System.currentTimeMillis();
				count = DecodeImageMultiBarcode(data, width, height, 1);
				long end = System.currentTimeMillis();
				LogUtils.d("decode time:" + String.valueOf(end - start));
			} else if (regionMode == 8) {
				int w = right - left + 1;
				int h = bottom - top + 1;
				setDecoderImageCrop(left, top, right, bottom);
				setDecoderImageCenter(w / 2, h / 2);
				setDecoderImageRoi(0, 0, w - 1, 0, w - 1, h - 1, 0, h - 1);
				count = DecodeImageMultiBarcode(data, w, h, 1);
			}

			if (count > 0) {
				GetMultiResult(result, 0);
				if (result.length > 0) {
					return result;
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return result;
	}

	public int getSymbologyValue(int symbology_id) {
		int res = -1;
		try {
			LogUtils.trace();
			// Unknown IDs give -1, and so does a call before initLicense, since the null-array
			// exception is caught.
			res = mSymbologyArray.get(symbology_id, -1);
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return res;
	}

	public boolean isThereValidLicense() {
		if (isTheLicenseVaild() == 1)
			return true;
		return false;
	}

	public String Encrypt(String msg) {
		return EncryptText(msg);
	}

	public String FsaDecoderGetEncryptData() {
		return getEncryptData();
	}

	public int setInkSpotSearchLimit(int limit) {
		return setDecoderInkSpotSearchLimit(limit);
	}

	public int setInkSpotMode(int mode) {
		return setDecoderInkSpot(mode);
	}

	public int createDecoder(int horizontalSize, int verticalSize) {
		return InitDecoder(horizontalSize, verticalSize);
	}

	public void FsaDecoderProcessImage(byte[] gray8Data, DecodeResult result,
			int width, int height) {
		DecodeImage(gray8Data, result, width, height);
	}

	public void destroyDecoder() {
		Disconnect();
	}

	public boolean enableSymbology(int symbologyID) {
		if (1 == EnableSymbology(symbologyID))
			return true;
		return false;
	}

	public boolean disableSymbology(int symbologyID) {
		if (1 == DisableSymbology(symbologyID))
			return true;
		return false;
	}

	public void setSearchTimeout(int quanta) {
		SetDecodeSearchLimit(quanta);
	}

	public void setDecodingTimeout(int quanta) {
		SetDecodeAttemptLimit(quanta);
	}

	/**
	 * An isEnable value other than 0 or 1 returns false without touching the native decoder; the
	 * array changes only when the native call reports 1.
	 */
	public boolean setSymbology(int symbologyID, int isEnable) {
		boolean res = false;
		try {
			LogUtils.trace();
			if (isEnable == 0) {
				res = disableSymbology(symbologyID);
				if (res) {
					mSymbologyArray.put(symbologyID, 0);
					return true;
				}
			} else if (isEnable == 1) {
				res = enableSymbology(symbologyID);
				if (res) {
					mSymbologyArray.put(symbologyID, 1);
					return true;
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	public void setRegionMode(int value) {
		regionMode = value;
	}

	public int getRegionMode() {
		return regionMode;
	}

	public boolean setImageRoi(int startX, int startY, int endX, int endY) {
		LogUtils.trace();
		// End coordinates are exclusive: setImageRoi(100, 50, 300, 250) stores right 299 and
		// bottom 249; equal or reversed bounds are rejected.
		if (startX >= endX || startY >= endY) {
			return false;
		}

		try {
			left = startX;
			right = endX - 1;
			top = startY;
			bottom = endY - 1;
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	public int getSecurityLevel() {
		return securityLevel;
	}

	public boolean setSecurityLevel(int level) {
		// The field is updated before the native call, so it keeps the new level even when the
		// call fails.
		securityLevel = level;
		int ret = setDecoderConfig(DecoderTagConfig.TAG_C128_SECURITY_LEVEL,
				securityLevel);
		if (ret == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts a read only when two reads in a row give the same barcode string; the first read of
	 * each pair and any mismatch yield an empty result, and the list is cleared after every pair
	 * or error.
	 */
	private DecodeResult checkSymbology(DecodeResult result) {
		DecodeResult rret = new DecodeResult();
		LogUtils.trace();
		try {
			String code = StringUtils.getBarcodeString(result.byteBarcodeData);
			symbologyList.add(code);
			if (symbologyList.size() == 2) {
				if (symbologyList.get(0).equals(symbologyList.get(1))) {
					symbologyList.clear();
					return result;
				} else {
					symbologyList.clear();
					return rret;
				}
			} else {
				return rret;
			}
		} catch (Exception ex) {
			LogUtils.e(ex);
		}
		symbologyList.clear();
		return rret;
	}

	/**
	 * Methods implemented by the loaded native library; where this class checks their int result,
	 * 1 means success.
	 */
	private native int InitDecoder(int hlength, int vlength);

	private native int DecodeImage(byte[] gray8Data, DecodeResult result,
			int width, int height);

	private native int DecodeImageMultiBarcode(byte[] gray8Data, int width,
			int height, int maxSymbolCount);

	private native int GetMultiResult(DecodeResult result,
			int selectBarcodeNumber);

	private native int Disconnect();

	private native int setDecoderInkSpotSearchLimit(int value);

	private native int setDecoderInkSpot(int value);

	private native int setDecoderImageRoi(int x1, int y1, int x2, int y2,
			int x3, int y3, int x4, int y4);

	private native int setDecoderImageCrop(int left, int top, int right,
			int bottom);

	private native int setDecoderImageCenter(int x, int y);

	private native int EnableSymbology(int symbologyID);

	private native int DisableSymbology(int symbologyID);

	private native int setDecoderConfig(int cfnID, int cfgValue);

	private native int InitEncrypt(Object obj);// obj is Context

	private native String EncryptText(String plainText);

	private native String getEncryptData();

	private native int isTheLicenseVaild();

	private native int SetDecodeSearchLimit(int value);

	private native int SetDecodeAttemptLimit(int value);
}

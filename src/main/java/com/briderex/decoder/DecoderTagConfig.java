/*
 * Defines integer keys for decoder settings: one per option of each barcode symbology, plus keys
 * for the image window and a finder setting. Each key is a shared base plus a hex offset, computed
 * once in declaration order when the class is initialized. Nothing here reads or stores a setting;
 * the class only names the numbers. The fields are static but not final, so they are not
 * compile-time constants, Java will not accept them as switch case labels, and any code may
 * reassign them at run time.
 */
package com.briderex.decoder;

public class DecoderTagConfig {
    /**
     * Added to every offset below; for example 0x10000000 + 0xA010001 gives 0x1A010001 for the
     * UPC-A enable key. It must stay declared above the other fields, because Java rejects a
     * static initializer that reads a field by simple name before that field's declaration. Being
     * private, it is reachable only through the sums.
     */
    private static int TAG_TYPE_INT = 0x10000000;
    // UPCA
    public static int TAG_UPCA_ENABLED = TAG_TYPE_INT + 0xA010001;
    /**
     * Keys in a block share their leading offset digits and count up in the last digits, so this
     * one is 0x1A010002, one more than the enable key above it.
     */
    public static int TAG_UPCA_CHECK_DIGIT_TRANSMIT = TAG_TYPE_INT + 0xA010002;
    public static int TAG_UPCA_NUMBER_SYSTEM_TRANSMIT = TAG_TYPE_INT + 0xA010003;
    public static int TAG_UPCA_2CHAR_ADDENDA_ENABLED = TAG_TYPE_INT + 0xA010004;
    public static int TAG_UPCA_5CHAR_ADDENDA_ENABLED = TAG_TYPE_INT + 0xA010005;
    public static int TAG_UPCA_ADDENDA_REQUIRED = TAG_TYPE_INT + 0xA010006;
    public static int TAG_UPCA_ADDENDA_SEPARATOR = TAG_TYPE_INT + 0xA010007;
    public static int TAG_UPCA_ADD_COUNTRY_CODE = TAG_TYPE_INT + 0xA010008;

    // UPCE0
    public static int TAG_UPCE0_ENABLED = TAG_TYPE_INT + 0xA011001;

    // UPCE1
    public static int TAG_UPCE1_ENABLED = TAG_TYPE_INT + 0xA011002;
    /**
     * The UPC-E option keys continue the 0xA011 run after the two enable keys, starting here at
     * 0x1A011003. Unlike the enable keys, their names carry a plain UPCE prefix with no 0 or 1.
     */
    public static int TAG_UPCE_EXPAND = TAG_TYPE_INT + 0xA011003;
    public static int TAG_UPCE_CHECK_DIGIT_TRANSMIT = TAG_TYPE_INT + 0xA011004;
    public static int TAG_UPCE_NUMBER_SYSTEM_TRANSMIT = TAG_TYPE_INT + 0xA011005;
    public static int TAG_UPCE_2CHAR_ADDENDA_ENABLED = TAG_TYPE_INT + 0xA011006;
    public static int TAG_UPCE_5CHAR_ADDENDA_ENABLED = TAG_TYPE_INT + 0xA011007;
    public static int TAG_UPCE_ADDENDA_REQUIRED = TAG_TYPE_INT + 0xA011008;
    public static int TAG_UPCE_ADDENDA_SEPARATOR = TAG_TYPE_INT + 0xA011009;

    // EAN8
    public static int TAG_EAN8_ENABLED = TAG_TYPE_INT + 0xA012001;
    public static int TAG_EAN8_CHECK_DIGIT_TRANSMIT = TAG_TYPE_INT + 0xA012002;
    public static int TAG_EAN8_2CHAR_ADDENDA_ENABLED = TAG_TYPE_INT + 0xA012003;
    public static int TAG_EAN8_5CHAR_ADDENDA_ENABLED = TAG_TYPE_INT + 0xA012004;
    public static int TAG_EAN8_ADDENDA_REQUIRED = TAG_TYPE_INT + 0xA012005;
    public static int TAG_EAN8_ADDENDA_SEPARATOR = TAG_TYPE_INT + 0xA012006;

    // EAN13
    public static int TAG_EAN13_ENABLED = TAG_TYPE_INT + 0xA013001;
    public static int TAG_EAN13_CHECK_DIGIT_TRANSMIT = TAG_TYPE_INT + 0xA013002;
    public static int TAG_EAN13_2CHAR_ADDENDA_ENABLED = TAG_TYPE_INT + 0xA013003;
    public static int TAG_EAN13_5CHAR_ADDENDA_ENABLED = TAG_TYPE_INT + 0xA013004;
    public static int TAG_EAN13_ADDENDA_REQUIRED = TAG_TYPE_INT + 0xA013005;
    public static int TAG_EAN13_ADDENDA_SEPARATOR = TAG_TYPE_INT + 0xA013006;
    /**
     * Follows the EAN-13 addenda keys as 0x1A013007, the last in that run.
     */
    public static int TAG_EAN13_ISBN_ENABLED = TAG_TYPE_INT + 0xA013007;

    // Code128, GS1 128
    public static int TAG_CODE128_ENABLED = TAG_TYPE_INT + 0xA014001;
    public static int TAG_CODE128_MIN_LENGTH = TAG_TYPE_INT + 0xA014002;
    public static int TAG_CODE128_MAX_LENGTH = TAG_TYPE_INT + 0xA014003;
    /**
     * Uses 0xB014005 rather than the 0xA014 run of the other Code 128 keys. It sums to 0x1B014005
     * and differs from TAG_C128_ISBT_ENABLED (0x1A014005) only in that one digit.
     */
    public static int TAG_C128_SECURITY_LEVEL = TAG_TYPE_INT + 0xB014005;
    /**
     * The GS1-128 keys sit in their own 0xA015 run, although they are grouped with Code 128 here.
     */
    public static int TAG_GS1_128_ENABLED = TAG_TYPE_INT + 0xA015001;
    public static int TAG_GS1_128_MIN_LENGTH = TAG_TYPE_INT + 0xA015002;
    public static int TAG_GS1_128_MAX_LENGTH = TAG_TYPE_INT + 0xA015003;
    /**
     * Takes 0xA014005, skipping 0xA014004 in the Code 128 run.
     */
    public static int TAG_C128_ISBT_ENABLED = TAG_TYPE_INT + 0xA014005;
    /**
     * Sums to 0x1B014003, which differs from TAG_CODE128_MAX_LENGTH (0x1A014003) only in the B
     * digit.
     */
    public static int TAG_C128_SHORT_MARGIN = TAG_TYPE_INT + 0xB014003;

    // CODE39
    public static int TAG_CODE39_ENABLED = TAG_TYPE_INT + 0xA016001;
    public static int TAG_CODE39_MIN_LENGTH = TAG_TYPE_INT + 0xA016002;
    public static int TAG_CODE39_MAX_LENGTH = TAG_TYPE_INT + 0xA016003;
    public static int TAG_CODE39_CHECK_DIGIT_MODE = TAG_TYPE_INT + 0xA016004;
    public static int TAG_CODE39_APPEND_ENABLED = TAG_TYPE_INT + 0xA016005;
    public static int TAG_CODE39_FULL_ASCII_ENABLED = TAG_TYPE_INT + 0xA016006;
    public static int TAG_CODE39_START_STOP_TRANSMIT = TAG_TYPE_INT + 0xA016007;
    public static int TAG_CODE39_BASE32_ENABLED = TAG_TYPE_INT + 0xA016008;

    // TLC39
    public static int TAG_TLC39_ENABLED = TAG_TYPE_INT + 0xA017001;

    // TRIOPTIC
    public static int TAG_TRIOPTIC_ENABLED = TAG_TYPE_INT + 0xA018001;

    // INTERLEAVED25
    public static int TAG_I25_ENABLED = TAG_TYPE_INT + 0xA019001;
    /**
     * The Interleaved 2 of 5 length keys follow the common pattern: enabled at 001, minimum length
     * at 002, maximum length at 003, giving 0x1A019002 and 0x1A019003.
     */
    public static int TAG_I25_MIN_LENGTH = TAG_TYPE_INT + 0xA019002;
    public static int TAG_I25_MAX_LENGTH = TAG_TYPE_INT + 0xA019003;
    public static int TAG_I25_CHECK_DIGIT_MODE = TAG_TYPE_INT + 0xA019004;

    // STANDARD25
    public static int TAG_S25_ENABLED = TAG_TYPE_INT + 0xA01A001;
    public static int TAG_S25_MIN_LENGTH = TAG_TYPE_INT + 0xA01A002;
    public static int TAG_S25_MAX_LENGTH = TAG_TYPE_INT + 0xA01A003;

    // IATA25
    public static int TAG_IATA25_ENABLED = TAG_TYPE_INT + 0xA01B001;
    public static int TAG_IATA25_MIN_LENGTH = TAG_TYPE_INT + 0xA01B002;
    public static int TAG_IATA25_MAX_LENGTH = TAG_TYPE_INT + 0xA01B003;

    // MATRIX25
    public static int TAG_M25_ENABLED = TAG_TYPE_INT + 0xA01C001;
    public static int TAG_M25_MIN_LENGTH = TAG_TYPE_INT + 0xA01C002;
    public static int TAG_M25_MAX_LENGTH = TAG_TYPE_INT + 0xA01C003;
    public static int TAG_M25_CHECK_DIGIT_MODE = TAG_TYPE_INT + 0xA01C004;

    // NEC25
    public static int TAG_NEC25_ENABLED = TAG_TYPE_INT + 0xA02F001;
    /**
     * The NEC 2 of 5 keys use the 0xA02F run, which is numerically after HK25's 0xA02C. Keys in
     * this file are not laid out in value order, so finding a free offset means checking the whole
     * class.
     */
    public static int TAG_NEC25_MIN_LENGTH = TAG_TYPE_INT + 0xA02F002;
    public static int TAG_NEC25_MAX_LENGTH = TAG_TYPE_INT + 0xA02F003;
    public static int TAG_NEC25_CHECK_DIGIT_MODE = TAG_TYPE_INT + 0xA02F004;


    // CODE93
    public static int TAG_CODE93_ENABLED = TAG_TYPE_INT + 0xA01D001;
    public static int TAG_CODE93_MIN_LENGTH = TAG_TYPE_INT + 0xA01D002;
    public static int TAG_CODE93_MAX_LENGTH = TAG_TYPE_INT + 0xA01D003;

    // CODE11
    public static int TAG_CODE11_ENABLED = TAG_TYPE_INT + 0xA01E001;
    public static int TAG_CODE11_MIN_LENGTH = TAG_TYPE_INT + 0xA01E002;
    public static int TAG_CODE11_MAX_LENGTH = TAG_TYPE_INT + 0xA01E003;
    public static int TAG_CODE11_CHECK_DIGIT_MODE = TAG_TYPE_INT + 0xA01E004;

    // CODABAR
    public static int TAG_CODABAR_ENABLED = TAG_TYPE_INT + 0xA01F001;
    public static int TAG_CODABAR_MIN_LENGTH = TAG_TYPE_INT + 0xA01F002;
    public static int TAG_CODABAR_MAX_LENGTH = TAG_TYPE_INT + 0xA01F003;
    public static int TAG_CODABAR_START_STOP_TRANSMIT = TAG_TYPE_INT + 0xA01F004;
    public static int TAG_CODABAR_CHECK_DIGIT_MODE = TAG_TYPE_INT + 0xA01F005;
    /**
     * Skips 0xA01F006; the Codabar run goes from 005 straight to 007.
     */
    public static int TAG_CODABAR_CONCAT_ENABLED = TAG_TYPE_INT + 0xA01F007;

    // TELEPEN
    public static int TAG_TELEPEN_ENABLED = TAG_TYPE_INT + 0xA020001;
    public static int TAG_TELEPEN_MIN_LENGTH = TAG_TYPE_INT + 0xA020002;
    public static int TAG_TELEPEN_MAX_LENGTH = TAG_TYPE_INT + 0xA020003;

    // MSI-Plessey
    public static int TAG_MSI_ENABLED = TAG_TYPE_INT + 0xA021001;
    public static int TAG_MSI_MIN_LENGTH = TAG_TYPE_INT + 0xA021002;
    public static int TAG_MSI_MAX_LENGTH = TAG_TYPE_INT + 0xA021003;
    public static int TAG_MSI_CHECK_DIGIT_MODE = TAG_TYPE_INT + 0xA021004;

    // RSS - 14, Limited, RSS Expanded
    public static int TAG_RSS_14_ENABLED = TAG_TYPE_INT + 0xA022001;
    /**
     * The three RSS variants take enable keys 001 to 003. The length keys continue at 004 and 005
     * rather than starting a new run.
     */
    public static int TAG_RSS_LIMITED_ENABLED = TAG_TYPE_INT + 0xA022002;
    public static int TAG_RSS_EXPANDED_ENABLED = TAG_TYPE_INT + 0xA022003;
    public static int TAG_RSS_EXPANDED_MIN_LENGTH = TAG_TYPE_INT + 0xA022004;
    public static int TAG_RSS_EXPANDED_MAX_LENGTH = TAG_TYPE_INT + 0xA022005;

    // Codablock A / Codablock F
    public static int TAG_CODABLOCK_A_ENABLED = TAG_TYPE_INT + 0xA030001;
    /**
     * Codablock A uses 0xA030, while Codablock F below uses 0xA023, so the two share no offset
     * digits despite sharing a heading.
     */
    public static int TAG_CODABLOCK_A_MIN_LENGTH = TAG_TYPE_INT + 0xA030002;
    public static int TAG_CODABLOCK_A_MAX_LENGTH = TAG_TYPE_INT + 0xA030003;
    public static int TAG_CODABLOCK_F_ENABLED = TAG_TYPE_INT + 0xA023001;
    public static int TAG_CODABLOCK_F_MIN_LENGTH = TAG_TYPE_INT + 0xA023002;
    public static int TAG_CODABLOCK_F_MAX_LENGTH = TAG_TYPE_INT + 0xA023003;

    // PDF417
    public static int TAG_PDF417_ENABLED = TAG_TYPE_INT + 0xA024001;
    /**
     * The PDF417 through HanXin blocks all repeat the three-key pattern, each in its own run:
     * 0xA024 here, then 0xA025, 0xA026, 0xA027, 0xA028, 0xA029, 0xA02A and 0xA02B.
     */
    public static int TAG_PDF417_MIN_LENGTH = TAG_TYPE_INT + 0xA024002;
    public static int TAG_PDF417_MAX_LENGTH = TAG_TYPE_INT + 0xA024003;

    // MicroPDF
    public static int TAG_MICROPDF_ENABLED = TAG_TYPE_INT + 0xA025001;
    public static int TAG_MICROPDF_MIN_LENGTH = TAG_TYPE_INT + 0xA025002;
    public static int TAG_MICROPDF_MAX_LENGTH = TAG_TYPE_INT + 0xA025003;

    // Composite
    public static int TAG_COMPOSITE_ENABLED = TAG_TYPE_INT + 0xA026001;
    public static int TAG_COMPOSITE_MIN_LENGTH = TAG_TYPE_INT + 0xA026002;
    public static int TAG_COMPOSITE_MAX_LENGTH = TAG_TYPE_INT + 0xA026003;

    // AZTEC
    public static int TAG_AZTEC_ENABLED = TAG_TYPE_INT + 0xA027001;
    public static int TAG_AZTEC_MIN_LENGTH = TAG_TYPE_INT + 0xA027002;
    public static int TAG_AZTEC_MAX_LENGTH = TAG_TYPE_INT + 0xA027003;

    // Maxicode
    public static int TAG_MAXICODE_ENABLED = TAG_TYPE_INT + 0xA028001;
    public static int TAG_MAXICODE_MIN_LENGTH = TAG_TYPE_INT + 0xA028002;
    public static int TAG_MAXICODE_MAX_LENGTH = TAG_TYPE_INT + 0xA028003;

    // Datamatrix
    public static int TAG_DATAMATRIX_ENABLED = TAG_TYPE_INT + 0xA029001;
    public static int TAG_DATAMATRIX_MIN_LENGTH = TAG_TYPE_INT + 0xA029002;
    public static int TAG_DATAMATRIX_MAX_LENGTH = TAG_TYPE_INT + 0xA029003;
    /**
     * The Data Matrix tuning keys switch to 0xB029 and restart their low digits at 001. This key
     * is 0x1B029001, beside TAG_DATAMATRIX_ENABLED at 0x1A029001.
     */
    public static int TAG_DATAMATRIX_MIN_MODULE_COUNT = TAG_TYPE_INT + 0xB029001;
    public static int TAG_DATAMATRIX_MAX_MODULE_COUNT = TAG_TYPE_INT + 0xB029002;
    /**
     * The low digits jump from 002 to 010 here, and the run then counts up to 015.
     */
    public static int TAG_DATAMATRIX_ROI_SEARCH = TAG_TYPE_INT + 0xB029010;
    public static int TAG_DATAMATRIX_DPM_SEARCH = TAG_TYPE_INT + 0xB029011;
    public static int TAG_DATAMATRIX_EDGE_THRES = TAG_TYPE_INT + 0xB029012;
    public static int TAG_DATAMATRIX_RECT_FIXED = TAG_TYPE_INT + 0xB029013;
    public static int TAG_DATAMATRIX_RECT_TYPE = TAG_TYPE_INT + 0xB029014;
    public static int TAG_DATAMATRIX_NON_ELL = TAG_TYPE_INT + 0xB029015;

    // QR
    public static int TAG_QR_ENABLED = TAG_TYPE_INT + 0xA02A001;
    public static int TAG_QR_MIN_LENGTH = TAG_TYPE_INT + 0xA02A002;
    public static int TAG_QR_MAX_LENGTH = TAG_TYPE_INT + 0xA02A003;


    // HanXin
    public static int TAG_HANXIN_ENABLED = TAG_TYPE_INT + 0xA02B001;
    public static int TAG_HANXIN_MIN_LENGTH = TAG_TYPE_INT + 0xA02B002;
    public static int TAG_HANXIN_MAX_LENGTH = TAG_TYPE_INT + 0xA02B003;

    // GM
    public static int TAG_GM_ENABLED = TAG_TYPE_INT + 0xC036001;
    /**
     * The GM keys use 0xC036, giving 0x1C036001 to 0x1C036003, the largest sums in the class. Even
     * these stay below Integer.MAX_VALUE (0x7FFFFFFF), so every key is a positive int.
     */
    public static int TAG_GM_MIN_LENGTH = TAG_TYPE_INT + 0xC036002;
    public static int TAG_GM_MAX_LENGTH = TAG_TYPE_INT + 0xC036003;

    // HK25
    public static int TAG_HK25_ENABLED = TAG_TYPE_INT + 0xA02C001;
    /**
     * The HK25 keys take the 0xA02C run: 0x1A02C002 and 0x1A02C003 for the two lengths.
     */
    public static int TAG_HK25_MIN_LENGTH = TAG_TYPE_INT + 0xA02C002;
    public static int TAG_HK25_MAX_LENGTH = TAG_TYPE_INT + 0xA02C003;


    // Image Process, Related with camera setting
    public static int TAG_WINDOW_MODE = TAG_TYPE_INT + 0xA00100B;
    /**
     * The window keys share the 0xA001 run with low digits 00B to 00F. Top, bottom, left and right
     * are 0x1A00100C through 0x1A00100F in that order, after TAG_WINDOW_MODE at 0x1A00100B.
     */
    public static int TAG_WINDOW_TOP = TAG_TYPE_INT + 0xA00100C;
    public static int TAG_WINDOW_BOTTOM = TAG_TYPE_INT + 0xA00100D;
    public static int TAG_WINDOW_LEFT = TAG_TYPE_INT + 0xA00100E;
    public static int TAG_WINDOW_RIGHT = TAG_TYPE_INT + 0xA00100F;

    // Cycling Code
    public static int TAG_CYCLING_FINDER_DIRECTION = TAG_TYPE_INT + 0xB002006;
}

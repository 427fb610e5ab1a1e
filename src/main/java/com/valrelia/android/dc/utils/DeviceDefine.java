/*
 * Holds the key names under which DeviceInfo stores device, telephony and display values in its
 * JSON object.
 */
package com.valrelia.android.dc.utils;

/**
 * 设备信息字段定义
 */

public class DeviceDefine {

    public static final String BRAND = "brand";

    public static final String MODEL = "model";

    /**
     * Its value is stored as an integer, while the telephony values are stored as strings.
     */
    public static final String SDK = "sdk";

    public static final String IMSI = "imsi";

    public static final String IMEI = "imei";

    /**
     * Key for the screen string built as short side*long side*density dpi.
     */
    public static final String DISPLAY = "Display";

    public static final String RELEASE = "release";

    /**
     * The value ends with a space, so the JSON key written with it includes that space.
     */
    public static final String PROVIDERSNAME = "ProvidersName ";

    public static final String NETWORKCOUNTRYISO = "NetworkCountryIso";

    public static final String NETWORKOPERATOR = "NetworkOperator";

    public static final String NETWORKOPERATORNAME = "NetworkOperatorName";

    public static final String NETWORKTYPE = "NetworkType";

    public static final String PHONETYPE = "PhoneType";

    public static final String SIMCOUNTRYISO = "SimCountryIso";

    public static final String SIMOPERATOR = "SimOperator";

    public static final String SIMOPERATORNAME = "SimOperatorName";

    public static final String SIMSTATE = "SimState";

    public static final String SOFTWAREVERSION = "SoftwareVersion";

    public static final String VOICEMAILNUMBER = "VoiceMailNumber";

    public static final String LINE1NUMBER = "Line1Number";

    public static final String SIMSERIALNUMBER = "SimSerialNumber";
}

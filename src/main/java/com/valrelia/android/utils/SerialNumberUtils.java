package com.valrelia.android.utils;

import java.io.File;

public class SerialNumberUtils {

	private static String cachedSerial;

	public static synchronized String getSerialNumber() {
		if (cachedSerial == null) {
			// 读取USB设备的SerialNumber
			String usbSerial = SystemUtils.readFirstLine(new File("/sys/class/android_usb/android0/iSerial"));
			if (isValidSerial(usbSerial)) {
				cachedSerial = usbSerial;
				return cachedSerial;
			}
			String[] keyAry = {"ro.serialno",
					"ro.boot.serialno",
					"gsm.device.sn",
					"gsm.baseband.imei",
					"gsm.sim.imei",
					"persist.radio.device.imei",
					"ro.aliyun.clouduuid",
					"ril.barcode"};
			for (String key : keyAry) {
				// 获取系统属性值
				String serial = SystemUtils.getSystemProperty(key);
				if (serial != null && serial.length() != 0) {
                    serial = serial.trim();
                    if (isValidSerial(serial)) {
                        cachedSerial = serial;
                        return cachedSerial;
                    }
				}
			}
		} else {
			return cachedSerial;
		}
		return null;
	}

	/**
	 * 序列号不能为空，且不能所有位都相同
	 */
	private static boolean isValidSerial(String serial) {
		if (serial == null || serial.length() == 0){
			return false;
		}
		char first = serial.charAt(0);
		for (int i = 1; i < serial.length(); ++i){
			if (first != serial.charAt(i)){
				return true;
			}
		}
		return false;
	}
}

/*
 * Looks up one system property through reflection on android.os.SystemProperties, which apps
 * cannot call directly, and reports whether it has a value. Any failure during the lookup counts
 * as no value.
 */
package com.zenvaria.lib.timer.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class MIUIUtil {
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	/**
	 * True only on a MIUI system, which sets its version name as a system property.
	 */
	public static boolean isMIUI() {
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
			return !TextUtils.isEmpty((String) get.invoke(null, KEY_MIUI_VERSION_NAME));
		} catch (Exception e) {
			return false;
		}
	}
}

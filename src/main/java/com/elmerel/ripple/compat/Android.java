/*
 * Reads the device SDK level once into a static field and compares it with KitKat and Lollipop.
 */
package com.elmerel.ripple.compat;

import android.os.Build;

public class Android {
	public static int VERSION = android.os.Build.VERSION.SDK_INT;

	public static boolean isKitkat() {
		return VERSION >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isLollipop() {
		return VERSION >= Build.VERSION_CODES.LOLLIPOP;
	}
}

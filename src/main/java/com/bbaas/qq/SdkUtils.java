package com.bbaas.qq;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkUtils {

	/**
	 * The app's meta-data value under key, or def when the manifest has none.
	 */
	public static String getConfigString(Context context, String key, String def) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || !metaData.containsKey(key)) {
				return def;
			}
			return String.valueOf(metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return def;
		}
	}

	public static String getGameName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * The price as a whole number; a price that doesn't parse throws.
	 */
	public static int parseAmount(String price) {
		return (int) Math.round(Double.parseDouble(price.trim()));
	}
}

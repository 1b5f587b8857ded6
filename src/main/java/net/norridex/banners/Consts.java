/*
 * Values the ad and coupon servers are told about the device and the program: the system name,
 * its version, the device model, the program key (the package name) and the version key (the
 * version name of the installed package).
 */
package net.norridex.banners;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Consts {

	private Consts(){
	}

	public static String getOs(){
		return "android";
	}

	public static String getPlatform(){
		return Build.VERSION.RELEASE;
	}

	public static String getDevice(){
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getProgramKey(Context mContext){
		return mContext.getPackageName();
	}

	public static String getVersionKey(Context mContext){
		try {
			String mVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			return mVersionName != null ? mVersionName : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}

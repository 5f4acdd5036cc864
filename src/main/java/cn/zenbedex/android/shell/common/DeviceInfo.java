/*
 * Static helpers that read app and device details from the package manager, activity manager and
 * Build fields. getDeviceInfo joins into one string the brand, model, SDK level, a hash of the
 * first signing certificate, the ABI list and the value of HelperJNI.n1. Separators and keys are
 * produced at run time by the two private decoders. Lookups that fail return null or an empty
 * string rather than throwing.
 */
package cn.zenbedex.android.shell.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import cn.zenbedex.android.shell.utils.LogUtil;

import java.util.Arrays;

public final class DeviceInfo {
	
	/**
	 * Reads a string from the application's manifest meta-data under a decoded key; any exception,
	 * including absent meta-data, is logged and the method returns null.
	 */
	public static String getMetaData(Context context){
		String channel = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString(decodeBase64(""));
		} catch (Exception e) {
			LogUtil.err(decodeBase64("") + CollectorError.catchErr(e));
		}
		return channel;
	}
	
	/**
	 * Joins the package name and its versionName with a decoded separator; if the package lookup
	 * throws, the exception is swallowed and null is returned.
	 */
	public static String getPackageNameAndVersion(Context context){
		String packageNameAndVersion = null;
		
		try {
            PackageManager packageManager = context.getPackageManager();
            String mPackageName = context.getPackageName();
            PackageInfo mPackageInfo = packageManager.getPackageInfo(mPackageName, 0);
            String mVersionName = mPackageInfo.versionName;
            packageNameAndVersion = mPackageName + decodeBase64("") + mVersionName;
        } catch (Exception e) {
        }
        
        return packageNameAndVersion;
	}
	
	/**
	 * Compares this process's pid with each running app process and returns the matching name, or
	 * an empty string when none matches.
	 */
	public static String getProcessName(Context context) {
	    int pid = android.os.Process.myPid();
	    ActivityManager mActivityManager = (ActivityManager) context.getSystemService("");
	    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
	         if (appProcess.pid == pid) {
	             return appProcess.processName;
	         }
	    }
	    return "";
	 }
	
	/**
	 * 获取设备信息
	 */
	public static String getDeviceInfo(Context context){

		String abi;
		// Before API 21 only the primary and secondary ABI fields exist, so they are wrapped in an
		// array to get the same bracketed list format that Arrays.toString gives for
		// SUPPORTED_ABIS.
		if (Build.VERSION.SDK_INT < 21) {
			abi = Arrays.toString(new String[] { Build.CPU_ABI, Build.CPU_ABI2});
		} else {
			abi = Arrays.toString(Build.SUPPORTED_ABIS);
		}
		
		String N1 = HelperJNI.n1();
		String spin = getSignature(context);
		String bm = Build.MODEL;
		
		StringBuilder sb = new StringBuilder();
		sb.append(Build.BRAND)
		  .append(decodeHexString("", 50))
		  .append(bm)
		  .append(decodeBase64(""))
		  .append(Build.VERSION.SDK_INT)
		  .append(decodeBase64(""))
		  .append(spin)
		  .append(decodeBase64(""))
		  .append(abi)
		  .append(decodeBase64(""))
		  .append(N1);
		return sb.toString();
	}
	
 	/**
 	 * Hashes only the first signature through SignatureUtil; any exception, such as an empty
 	 * signature array, leaves the empty string.
 	 */
 	private static String getSignature(Context context){
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		String ss = "";
		try {
			PackageInfo mPackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] sign = mPackageInfo.signatures;
			ss = SignatureUtil.hashSignature(sign[0].toByteArray());
		} catch (Exception e) {
		}
		return ss;
	}
 	
 	// hex-decodes the input and undoes a chained XOR mask
	private static String decodeHexString(String asc,final int I) {
		try{
			int len = asc.length() / 2;
			char[] d = asc.toCharArray();
			byte[] b = new byte[len];
			for (int i = 0; i < len; i++) {
				int idx = i << 1;
				// Two characters make one byte: the first character's position in the alphabet
				// string is the high nibble and the second's is the low nibble.
				b[i] = (byte) (("".indexOf(d[idx]) << 4) | "".indexOf(d[idx + 1]));
			}
			b[0] ^= 41;
			// c starts as the already unmasked first byte. After that it holds the previous raw
			// byte, because next is saved before b[i] is overwritten. For raw bytes 0x2A, 0x30,
			// 0x40 the output is 0x03, 0x17 and 0x54.
			byte c = b[0];
			for (int i = 1; i < len; i++) {
				byte next = b[i];
				b[i] =(byte) (c ^ b[i] ^ 36);
				c = next;
			}
			return new String(b,"");
		}catch(Exception e){
			e.printStackTrace();
			// Any failure in parsing or charset lookup gives null.
			return null;
		}
	}
	
	// Base64-decodes the input and XORs it with a repeating key
	private static String decodeBase64(final String encode_base64_string){
		String rs=null;
		try{				
			byte[] b=Base64.decode(encode_base64_string, Base64.DEFAULT);
			int l1=b.length;
			byte[] password="".getBytes();
			int l2=password.length;
			// Each byte is XORed with the key byte at its index modulo the key length, so the key
			// repeats across longer input.
			for(int i=0;i<l1;i++){
				b[i]=(byte) (b[i]^password[i%l2]);
			}
			rs=new String(b,"");
			
		}catch(Exception e){
		}
		// Stays null if decoding or string construction throws.
		return rs;
	}
}

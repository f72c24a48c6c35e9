/*
 * Static helpers for device and package information. They format byte counts as readable sizes,
 * hand an APK file to the system installer, read the app's version name, and build a device UUID
 * from telephony and settings identifiers. No state is shared between them.
 */
package com.ralvitec.assess.babypad.support2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Description: 设备信息工具类
 */
public class DeviceUtils {
	
	public static String formatFileSize(long fileSize){
		String size = "";
		// The "#.00" pattern always prints two decimals, so 512 gives "512.00B", 1536 gives
		// "1.50KB" and 0 gives "0B". Thresholds are powers of 1024, and rounding can show the next
		// unit's boundary: 1048575 gives "1024.00KB".
		DecimalFormat df = new DecimalFormat("#.00");
		long length = 0;
		String unit = "B";
		if(fileSize!=0){
			if (fileSize<1024) {
				length = fileSize;
				unit = "B";
			}else if(fileSize<1024*1024){
				length = fileSize;
				size = df.format((double)length/1024)+"KB";
				return size;
			}else if(fileSize<1024*1024*1024){
				length = fileSize;
				size = df.format((double)length/(1024 * 1024))+"MB";
				return size;
			}else{
				length = fileSize;
				size = df.format((double)length/(1024 * 1024 * 1024))+"GB";
				return size;
			}
			// Only the byte branch gets here, since the KB, MB and GB branches return early.
			size = df.format((double)length)+unit;
		}else{
			size = "0B";
		}
		return size;
	}
	
    public static void installApk(final File file,final Activity activity) {
        // Builds a view intent with the APK MIME type on a file URI. The calling activity is
        // finished before the installer is started.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        //设置退出之前的应用
        activity.finish();
        activity.startActivity(intent);
    }
    public static String getVersionName(Context context){
    	String verName = null;
    	try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if the package lookup throws.
		return verName;
	}
    
    /** 
     * @Function: getDeviceUuid
     * @Description: 得到全局唯一UUID
     */
    public static String getDeviceUuid(Context context){
    	// The same identifiers always give the same UUID. The high 64 bits come from the
    	// sign-extended hash of the Android ID. The low 64 bits put the device ID hash in the
    	// upper half and OR in the SIM serial hash.
    	TelephonyManager tm = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice, androidId, tmSerial;

        // Joining with "" turns a null result into the text "null", so it still has a hash.
        tmDevice = "" + tm.getDeviceId();

        tmSerial = "" + tm.getSimSerialNumber();

        androidId = ""
        + android.provider.Settings.Secure.getString(context.getContentResolver(),

        android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
        ((long) tmDevice.hashCode() << 32)
        | tmSerial.hashCode());

        String deviceId = deviceUuid.toString();
        Log.d("devk", "uuid=" + deviceId);
        return deviceId;
    }
}

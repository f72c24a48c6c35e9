/*
 * Builds the device record for a user token: model, network type, Wi-Fi IP address and last known
 * coordinates, followed by the token itself. The values are read from Android system services when
 * addUserToken runs and stay queued until flush writes them.
 */
package com.selmeria.android.sdk_ideal.payload;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.selmeria.android.sdk_ideal.util.Constants;
import com.selmeria.android.sdk_ideal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 监测用户token对象
 */
public class DevicePayload extends BasePayload {


    private List<KeyValue> entries;
    /**
     * The provider picked by the latest getLocation call.
     */
    private String locationProvider;

    public DevicePayload(Context context) {
        super(context);
        entries = new ArrayList<KeyValue>();
    }

    public void addUserToken(String token) {
        // The device entries go first, so the token is the last member of the written record.
        addDeviceInfo();
        entries.add(new KeyValue("user_token",token));
    }

    private void addDeviceInfo() {
        entries.add(new KeyValue("zhongduan_type", getDeviceModel()));
        entries.add(new KeyValue("net_type", getNetType()));
        entries.add(new KeyValue("ip", getIpAddress2()));
        entries.add(new KeyValue("jd", getLocation()));
        entries.add(new KeyValue("data_type", "sdk_tiyanceping_androidzhongduanjichuxinxi"));
        entries.add(new KeyValue("type_name", "sdk体验测评系统安卓终端基础信息"));
        
    }

    /**
     * Prefers GPS over network when both are enabled, and returns null when neither is or the
     * provider has no stored fix; KeyValue then writes the text null. Example: latitude 31.2 and
     * longitude 121.5 give 31.2..121.5. getLastKnownLocation throws SecurityException when
     * location permission is missing.
     */
    private String getLocation() {
        LocationManager locationManager = null;
        String coordinate = null;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> names = locationManager.getProviders(true);
        if (names.contains(LocationManager.GPS_PROVIDER)) {// 优先使GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (names.contains(LocationManager.NETWORK_PROVIDER)) {// 使用网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {// 没有可用的位置提供器
            return null;
        }
        // 获取最后一次的位置
        Location l = locationManager.getLastKnownLocation(locationProvider);
        if (l != null) {
            double geoLongitude = l.getLongitude();// 获取经度
            double geoLatitude = l.getLatitude();// 获取纬度
            coordinate = geoLatitude + ".." + geoLongitude;
        }
        return coordinate;
    }

    private String getIpAddress2() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return formatIpAddress(ipAddress);
    }

    /**
     * The int holds the lowest address byte first, so bytes are taken from the low end: 0x0101A8C0
     * gives 192.168.1.1.
     */
    private String formatIpAddress(int ipAddress) {
        StringBuilder sb = new StringBuilder();
        sb.append(0xFF & ipAddress).append(".");
        sb.append(0xFF & (ipAddress >> 8)).append(".");
        sb.append(0xFF & (ipAddress >> 16)).append(".");
        sb.append(0xFF & (ipAddress >> 24));
        return sb.toString();
    }

    private String getNetType() {
        if (NetworkUtil.isWifiConnected(context)) {
            return "wifi";
        } else {
            // Any state not reported as Wi-Fi gives no net, or isBaseState when Constants.debug is
            // true.
            return (Constants.debug ? "isBaseState" : "no net");
        }
    }

    private String getDeviceModel() {
        // Example output: Android : <model>,<API level>,<release>, where Build.VERSION.SDK is the
        // API level as a string.
        return "Android : " + Build.MODEL + "," + Build.VERSION.SDK + ","
                + Build.VERSION.RELEASE;
    }

    @Override
    public List<KeyValue> getEntries() {
        return entries;
    }

}

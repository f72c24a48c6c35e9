/*
 * Public static settings shared across the SDK: file paths, the config name, endpoint and page
 * URLs, the charset and HTTP method names. None are final, so code can change them at runtime, for
 * example to send uploads to another server.
 */
package com.selmeria.android.sdk_ideal.util;

public class Constants {
	
	/**
	 * 调试模式
	 * 默认为false
	 */
	public static boolean debug=false;
	
	//文件存储路径
	public static String dataLogPath="/datalog";
	/**
	 * Appended to the external storage directory to form the log file path.
	 */
	public static String logPath="/log";
	/**
	 * Name of the SharedPreferences file that TokenStore uses.
	 */
	public static String configName="programconfig";
	 //测评平台
	public static String dataUrl="http://data-test.example/manager/getData";
	//测评页面
	public static String testPageUrl="http://pages.example/test_project/pad_ceping/index.html";

	//上传页面
	public static String projectUrl="http://pages.example/xy/java/index.html";
	//评分结果页面
	public static String rowPageUrl="http://pages.example/test_project/pad_ceping/row_10.html";
	//编码
	public static String charset="UTF-8";
	
	//提交方式
	public static String postMethod="POST";
	//提交方式
	public static String getMethod="GET";

}

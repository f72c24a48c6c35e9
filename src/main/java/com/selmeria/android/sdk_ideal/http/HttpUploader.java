/*
 * Sends data to the one endpoint in Constants.dataUrl by HTTP POST in three forms: URL-encoded
 * form fields through the Apache client, raw text, and JSON through HttpURLConnection. Each method
 * is static and blocks until the response arrives. Only postJson returns the server's reply body,
 * which BaseTimer compares with "success" to decide whether to clear the cached upload file. The
 * other two return a status code. Exceptions are caught and printed, so a failure shows up only as
 * -1 or null.
 */
package com.selmeria.android.sdk_ideal.http;

import com.selmeria.android.sdk_ideal.manager.FileStore;
import com.selmeria.android.sdk_ideal.util.Logger;
import com.selmeria.android.sdk_ideal.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 以 Post 请求方式上传数据
 * 
 */
public class HttpUploader {

	/**
	 * Holds the code from the latest postForm call; it is static, so every caller shares it.
	 */
	private static int statusCode;
	private static String tag = "IHttpPostConnect";

	/**
	 * Encodes params as UTF-8 form fields and returns the HTTP status, such as 200 or 404, or -1
	 * when the request throws before a response arrives.
	 */
	public static int postForm(List<NameValuePair> params)  {
		HttpPost httpPost = new HttpPost(Constants.dataUrl);
		HttpClient httpClient = new DefaultHttpClient();
		// Reset on each call so that an exception returns -1 rather than the previous call's code.
		statusCode = -1;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				Logger.info(tag, "\u6570\u636e\u4e0a\u4f20\u5df2\u7ecf\u6210\u529f");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new client is built on every call, and shutting down its connection manager
			// releases that client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return statusCode;
	}
	
	
	/**
	 * 以文本方式上传数据
	 *
	 * @param fileContent
	 * @return 成功返回200，否则返回-1
	 */
	
	public static int postText(String fileContent) {
		HttpURLConnection httpConnection;
		
		try {
			URL url=new URL(Constants.dataUrl);
			httpConnection=(HttpURLConnection)url.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setRequestMethod(Constants.postMethod);
			// A PrintWriter built on a bare stream uses the platform default charset, not
			// Constants.charset.
			PrintWriter pWriter = new PrintWriter(httpConnection.getOutputStream());  
			pWriter.print(fileContent);
			pWriter.flush();
			pWriter.close();
			// Any other status, such as 500, falls through to -1.
			if(200==httpConnection.getResponseCode()){
				return 200;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	 
	
	/**
	 * 以json数据类型上传数据
	 * @param jsonData 
	 * @return 
	 */
	public static String postJson(String jsonData) {
	    HttpURLConnection httpconn = null;  
	    String strRequest = jsonData;  
	    String strResult = null; 
	    OutputStreamWriter outputStreamWriter = null;
	    InputStream is=null;
	    try {  
	        URL url=new URL(Constants.dataUrl);
	        httpconn=(HttpURLConnection)url.openConnection();			//创建连接
	        httpconn.setDoOutput(true);
	        httpconn.setDoInput(true);
	        httpconn.setUseCaches(false);				//不用缓存
	        httpconn.setInstanceFollowRedirects(true); 
	        httpconn.setRequestMethod(Constants.postMethod);
	        //设置请求格式  
	        httpconn.setRequestProperty("Accept", "application/json"); 
	        httpconn.setRequestProperty("Content-Type", "application/json"); 
	        
	        // Headers are set before this point because they cannot be changed once the connection
	        // is open.
	        httpconn.connect();
	        outputStreamWriter = new OutputStreamWriter(httpconn.getOutputStream(), Constants.charset);  
	        outputStreamWriter.append(strRequest);  
	        outputStreamWriter.flush();  
	        outputStreamWriter.close();  
	        // 判断请求是否成功  
	        if (200==httpconn.getResponseCode()) {
	        	is=httpconn.getInputStream(); 
	            strResult =FileStore.getInstance().readStream(is); 
	        } else {  
	            Logger.info(tag, "\u670d\u52a1\u5668\u8fde\u63a5\u4e0d\u4e0a,\u8bf7\u68c0\u67e5");
	        }  
	    } catch (IOException e) { 
	        e.printStackTrace(); 
	        // An I/O failure also gives null, and BaseTimer treats that as a failed upload.
	        strResult=null;
	    } 
		return strResult; 
	}
	
}

/*
 * Runs one HTTP request off the main thread through send, then on the UI thread puts the reply
 * string in the Message and sends it to its handler. The constructors fix the content type and
 * headers, doInBackground hands them to send, and HttpGetTask calls the same send with no body.
 */
package com.ralvitec.assess.babypad.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.ralvitec.assess.common.config.ExamApiConfig;
import com.ralvitec.assess.service.toast.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs a body in the background and hands the reply body to the message's handler as msg.obj
 * ("-1" on any failure). The three-argument form sends a form body; the Context form sends JSON
 * with the session's auth headers.
 */
public class HttpPostTask extends AsyncTask<Void, Void, String> {

	/**
	 * Filled and sent in onPostExecute, so it must not be sent or recycled elsewhere before the
	 * task finishes.
	 */
	private final Message msg;
	private final String url;
	private final String body;
	private final String contentType;
	private final Map<String, String> headers;

	public HttpPostTask(Message msg, String url, String formBody) {
		this.msg = msg;
		this.url = url;
		this.body = formBody;
		// The form body must already be url-encoded; send writes it as UTF-8 bytes unchanged.
		this.contentType = "application/x-www-form-urlencoded; charset=utf-8";
		this.headers = null;
	}

	public HttpPostTask(Message msg, String url, String jsonBody, Context context) {
		this.msg = msg;
		this.url = url;
		this.body = jsonBody;
		this.contentType = "application/json; charset=utf-8";
		// Read when the task is built, not when it runs.
		this.headers = UserSession.getAuthHeaders(context, false);
	}

	@Override
	protected String doInBackground(Void... params) {
		return send("POST", url, headers, contentType, body);
	}

	@Override
	protected void onPostExecute(String result) {
		msg.obj = result;
		msg.sendToTarget();
	}

	/** Sends one request; the body of a 2xx reply, else "-1". */
	static String send(String method, String url, Map<String, String> headers, String contentType, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(ExamApiConfig.TIMEOUT_MS);
			conn.setReadTimeout(ExamApiConfig.TIMEOUT_MS);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// A null body writes nothing and sets no Content-Type, which is how GET requests go
			// through here.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// Integer division sorts by status class: 204 gives 2 and passes, while 302 or 404
			// give 3 or 4 and return "-1".
			if (conn.getResponseCode() / 100 != 2) {
				return "-1";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// Bytes are gathered before decoding so a UTF-8 character split across two 4096-byte
			// chunks still decodes correctly.
			for (int n; (n = in.read(chunk)) != -1; ) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A bad URL, timeout or read error ends here, giving the same "-1" as a non-2xx reply.
			Log.w("HttpTask", method + " " + url + " failed: " + e);
			return "-1";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

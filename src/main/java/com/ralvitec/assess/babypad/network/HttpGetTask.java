package com.ralvitec.assess.babypad.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.Map;

/**
 * GETs a url in the background and hands the reply body to the message's handler as msg.obj
 * ("-1" on any failure). The Context form fills the url's %s with the API root and sends the
 * session's auth headers.
 */
public class HttpGetTask extends AsyncTask<Void, Void, String> {

	private final Message msg;
	private final String url;
	private final Map<String, String> headers;

	public HttpGetTask(Message msg, String url) {
		this.msg = msg;
		this.url = url;
		this.headers = null;
	}

	public HttpGetTask(Message msg, String url, Context context) {
		this.msg = msg;
		this.url = String.format(url, ApiUrls.getBaseUrl());
		this.headers = UserSession.getAuthHeaders(context, false);
	}

	@Override
	protected String doInBackground(Void... params) {
		return HttpPostTask.send("GET", url, headers, null, null);
	}

	@Override
	protected void onPostExecute(String result) {
		msg.obj = result;
		msg.sendToTarget();
	}
}

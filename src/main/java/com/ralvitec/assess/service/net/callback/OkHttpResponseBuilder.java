/*
 * Adapts an OkHttp Response, held as the body, to the ResponseBuilder getters for status code,
 * headers, error text and message. Each getter copes with a missing response by returning -1, null
 * or a fallback string. getMessage reads the body text once and keeps it through setMessage.
 */
package com.ralvitec.assess.service.net.callback;

import android.text.TextUtils;

import com.ralvitec.assess.R;
import com.lzy.okhttputils.OkHttpUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Response;

public class OkHttpResponseBuilder extends com.ralvitec.assess.service.http.ResponseBuilder<okhttp3.Response, OkHttpResponseBuilder> {

    @Override
    public int getStatusCode() {
        if(getBody() != null) {
            return getBody().code();
        }
        return -1;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        if(getBody() != null && getBody().headers() != null) {
            return getBody().headers().toMultimap();
        } else {
            return null;
        }
    }

    @Override
    public String getErrorMessage() {
        // Takes the first non-empty source in this order: request id, content type, the inherited
        // message, the text resources for 403 and 401, a socket-timeout text, and finally the
        // cause chain of the stored error or an unknown-error text.
        String result = "";
        if (!TextUtils.isEmpty(getRequestId())) {
            result = getRequestId();
        } else if (!TextUtils.isEmpty(getContentType())) {
            result = getContentType();
        } else if (!TextUtils.isEmpty(super.getErrorMessage())) {
            result = super.getErrorMessage();
        } else if (getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            result = OkHttpUtils.getContext().getString(R.string.network_forbidden);
        } else if (getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            result = OkHttpUtils.getContext().getString(R.string.network_unauthorized);
        } else if (getError() instanceof SocketTimeoutException) {
            result = OkHttpUtils.getContext().getString(R.string.message_socket_timeout);
        } else {
            if (getError() instanceof SSLHandshakeException) {
            }
            result = getError() != null ? causeChain((Throwable) getError())
                    : OkHttpUtils.getContext().getString(R.string.network_unknown_error);
        }
        return result;
    }

    @Override
    public String getMessage() {
        // An OkHttp body can be read only once, so the text is stored with setMessage and later
        // calls return it; a read failure is printed and leaves the message null.
        if(super.getMessage() == null) {
            try {
                if(getBody() != null && getBody().body() != null) {
                    setMessage(getBody().body().string());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getMessage();
    }

    /**
     * Joins up to ten causes, one per line, each as Caused by Name(message); e.g. an IOException
     * wrapping a SocketException gives two lines. The counter ends the walk at ten, so a cause
     * chain that loops back cannot run forever.
     */
    private String causeChain(Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder("");
        String separator = System.getProperty("line.separator");
        int counter = 0;
        do {
            stringBuilder.append("Caused by ").append(throwable.getClass().getSimpleName()).
                    append("(").append(throwable.getMessage()).append(")");
            throwable = throwable.getCause();
            if (++counter > 9) {
                break;
            } else if(throwable != null) {
                stringBuilder.append(separator);
            }
        } while (throwable != null);
        return stringBuilder.toString();
    }
}

/*
 * Specializes the generic response builder for String results: status is 200 when an extra value
 * is present and -1 otherwise, and the message falls back to the body. The tag comes from the
 * first non-empty source among the request id, the content type and the inherited tag, then from
 * the status and the error, with localized strings read through the OkHttpUtils context.
 */
package com.ralvitec.assess.service.mock;

import android.text.TextUtils;

import com.ralvitec.assess.R;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.lzy.okhttputils.OkHttpUtils;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class SportResponse extends ResponseBuilder<String, SportResponse> {
    @Override
    public Map<String, List<String>> getHeaders() {
        // Returns null rather than an empty map, so callers must check before iterating.
        return null;
    }

    @Override
    public String getTag() {
        String tag;
        if(!TextUtils.isEmpty(getRequestId())){
            tag = getRequestId();
        } else if(!TextUtils.isEmpty(getContentType())){
            tag = getContentType();
        } else if(!TextUtils.isEmpty(super.getTag())){
            tag = super.getTag();
        } else if(getStatusCode() == 403){
            tag = OkHttpUtils.getContext().getString(R.string.network_forbidden);
        } else if(getStatusCode() == 401){
            tag = OkHttpUtils.getContext().getString(R.string.network_unauthorized);
        } else if(getError() instanceof SocketTimeoutException){
            tag = OkHttpUtils.getContext().getString(R.string.message_socket_timeout);
        } else {
            if(getError() instanceof SSLHandshakeException){

            }
            if(getError() != null){
                tag = buildCauseChain((Throwable) getError());
            } else {
                tag = OkHttpUtils.getContext().getString(R.string.network_unknown_error);
            }
        }
        return tag;
    }

    @Override
    public int getStatusCode() {
        // Status depends only on getExtra, so this class only ever reports 200 or -1.
        boolean ok = getExtra() != null;
        return ok ? 200 : -1;
    }

    @Override
    public String getMessage() {
        // Without a stored message the body is cast to String and returned, which gives null when
        // the body is null.
        return super.getMessage() == null ? (String)getBody() : super.getMessage();
    }

    // Joins at most ten nested causes, one per line.
    private String buildCauseChain(Throwable cause){
        StringBuilder sb = new StringBuilder("");
        String lineSeparator = System.getProperty("line.separator");
        int nestedCount = 0;
        do{
            sb.append("Caused by ");
            sb.append(cause.getClass().getSimpleName());
            sb.append("(");
            sb.append(cause.getMessage());
            sb.append(")");
            cause = cause.getCause();
            // Example: an error with two nested causes yields three lines, and because the
            // separator is appended only when another cause follows, the text never ends with one.
            if(++nestedCount > 9 || cause == null){
                break;
            }
            sb.append(lineSeparator);
        }while(true);

        return sb.toString();
    }
}

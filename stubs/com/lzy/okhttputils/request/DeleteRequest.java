/*
 * Stand-in for lzy okhttputils' DELETE builder (see OkHttpUtils): like PostRequest, with a string body
 * or the params as a form.
 */
package com.lzy.okhttputils.request;

public class DeleteRequest extends PostRequest {

    public DeleteRequest(String url) {
        super("DELETE", url);
    }
}

/*
 * Stand-in for lzy okhttputils' GET builder (see OkHttpUtils): params go in the query.
 */
package com.lzy.okhttputils.request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super("GET", url);
    }
}

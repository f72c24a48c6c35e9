/*
 * Stand-in for lzy okhttputils' BitmapCallback (see OkHttpUtils): decodes the answer into a Bitmap.
 */
package com.lzy.okhttputils.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}

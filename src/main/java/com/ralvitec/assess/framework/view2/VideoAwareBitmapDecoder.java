/*
 * Image decoder for Universal Image Loader that returns a video thumbnail when the URI's extension
 * maps to a video MIME type, and otherwise decodes normally through BaseImageDecoder.
 */
package com.ralvitec.assess.framework.view2;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;

public class VideoAwareBitmapDecoder extends BaseImageDecoder {

    public VideoAwareBitmapDecoder(boolean keepAspectRatio) {
        super(keepAspectRatio);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        try {
            // getImageUri() is used whenever getOriginalImageUri() is null or empty.
            String uri = imageDecodingInfo.getOriginalImageUri();
            if (TextUtils.isEmpty(uri)) {
                uri = imageDecodingInfo.getImageUri();
            }

            if (MediaUtils.isVideoUri(uri)) {
                // The scheme prefix is cropped off so ThumbnailUtils gets a plain file path; the
                // MINI_KIND thumbnail is returned as is.
                uri = ImageDownloader.Scheme.ofUri(uri).crop(uri);
                return ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MINI_KIND);
            }
        } catch (Exception e) {
            // Hide exception
        }

        // Any exception thrown on the video path ends up here, so the standard decode serves as
        // the fallback.
        return super.decode(imageDecodingInfo);
    }
}

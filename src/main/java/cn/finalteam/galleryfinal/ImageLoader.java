package cn.finalteam.galleryfinal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads the picker's images. A path may be a file path or "drawable://<id>".
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView, Drawable placeholder, int width, int height);

    void clearMemoryCache();

    void resume();

    void pause();
}

package cn.finalteam.galleryfinal;

import android.widget.AbsListView;

import java.io.File;

/**
 * Settings shared by every picker screen: the image loader, the folder new captures go to when no
 * folder is chosen, and the grid's scroll listener (may be null).
 */
public class CoreConfig {

    private final ImageLoader imageLoader;
    private final File takePhotoFolder;
    private final AbsListView.OnScrollListener scrollListener;

    public CoreConfig(ImageLoader imageLoader, File takePhotoFolder, AbsListView.OnScrollListener scrollListener) {
        this.imageLoader = imageLoader;
        this.takePhotoFolder = takePhotoFolder;
        this.scrollListener = scrollListener;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public File getTakePhotoFolder() {
        return takePhotoFolder;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }
}

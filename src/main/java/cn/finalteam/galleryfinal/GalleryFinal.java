package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.finalteam.galleryfinal.activity.PhotoSelectActivity;

/**
 * Entry of the picker: init once with the core config, then open it with a GalleryConfig. The
 * picked media come back as the ArrayList<MediaInfo> extra "extra-args-selected-photos".
 */
public class GalleryFinal {

    private static CoreConfig coreConfig;
    private static GalleryConfig functionConfig;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static GalleryConfig getFunctionConfig() {
        return functionConfig;
    }

    public static void openGallery(Activity activity, int requestCode, GalleryConfig config) {
        functionConfig = config;
        activity.startActivityForResult(new Intent(activity, PhotoSelectActivity.class), requestCode);
    }

    public static void openGallery(Fragment fragment, int requestCode, GalleryConfig config) {
        functionConfig = config;
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PhotoSelectActivity.class), requestCode);
    }
}

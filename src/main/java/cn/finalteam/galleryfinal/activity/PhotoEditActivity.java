/*
 * Opens the camera right away: onCreate sends the launch intent through onNewIntent, and each
 * intent starts a capture with an empty output path, while the captured item is ignored and no
 * fragment is created.
 */
package cn.finalteam.galleryfinal.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.common.BaseFragment;

public class PhotoEditActivity extends BasePhotoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startCapture("");
    }

    @Override
    protected void onPhotoSelected(MediaInfo imageInfo) {

    }

    @Override
    protected BaseFragment createFragment(String action, Bundle bundle) {
        return null;
    }
}

/*
 * Base fragment for the gallery screens. It reads selection settings from GalleryFinal's global
 * function config, runs a single runtime-permission request and routes the outcome to overridable
 * granted/denied hooks, and starts a media folder scan whose results come back through
 * onFoldersLoaded. Subclasses override onBeforeScan, onFoldersLoaded and the permission hooks; the
 * base versions do nothing except log a denial.
 */
package cn.finalteam.galleryfinal.fragment;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.MediaFolderLoader;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;

import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.util.Logger;

import java.util.ArrayList;

public class BasePhotoFragment extends BaseFragment implements MediaFolderLoader.OnFolderLoadListener {

	public boolean isMultiMode() {
		// With no function config set, single-select mode and a maximum of 0 are assumed.
		return GalleryFinal.getFunctionConfig() == null ? false : GalleryFinal.getFunctionConfig().isMultiSelect();
	}

	public int getMaxCount(){
	    return GalleryFinal.getFunctionConfig() == null ? 0 : GalleryFinal.getFunctionConfig().getMaxSelectCount();
    }

	//region Permission
	protected void requestPermission(String permission, int requestCode) {
		int hasPermission = ActivityCompat.checkSelfPermission(getActivityContext(), permission);
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {
			// Below Android M, a permission missing at this point cannot be requested at runtime,
			// so it is reported as denied at once.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				onPermissionDenied(requestCode, new String[]{permission});
			else {
				requestPermissions(new String[]{permission}, requestCode);
			}
		} else {
			onPermissionGranted(requestCode, new String[]{permission});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which matches requestPermission asking for one
		// permission at a time; an empty result array counts as denied.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			onPermissionGranted(requestCode, permissions);
		} else {
			onPermissionDenied(requestCode, permissions);
		}
	}

	public void onPermissionDenied(int requestCode, String[] permissions) {
		// The array may be empty when a permission request is interrupted.
		Logger.d(this, "permission " + (permissions.length > 0 ? permissions[0] : "") + " denied");
	}

	public void onPermissionGranted(int requestCode, String[] permissions) {
	}

	//endregion

	//region Media folder scan
	public void startMediaScan(int scanType, boolean showGif, long videoMaxSize) {
		// onBeforeScan runs before the loader starts; the loader reports back to this fragment
		// through onFoldersLoaded.
		onBeforeScan();
		MediaFolderLoader loader = new MediaFolderLoader(getBaseActivity(), scanType, showGif, videoMaxSize);
		loader.loadFolders(this);
	}

	public void onBeforeScan() {
	}



	@Override
	public void onFoldersLoaded(ArrayList<MediaFolderInfo> folders) {
	}
	//endregion
}

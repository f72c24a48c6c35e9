/*
 * Runs the photo picker. Photos already selected in the intent seed a shared MediaInteractor, an
 * album fragment is shown first, and the fragments reach the interactor through getInteractor.
 * Captures completed in BasePhotoActivity arrive in onPhotoSelected: single-select mode either
 * opens PhotoEditActivity when cropping is on or returns the one photo at once, while multi-select
 * adds the photo and refreshes the fragment on screen. currentFragment follows every
 * switchFragment and showFragment call, so the refresh reaches the visible fragment.
 */
package cn.finalteam.galleryfinal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.fragment.PhotoAlbumFragment;
import cn.finalteam.galleryfinal.fragment.PhotoEditFragment;
import cn.finalteam.galleryfinal.fragment.PhotoFolderFragment;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.MediaInteractor;

import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.widget.swiplayout.SwipeLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoSelectActivity extends BasePhotoActivity implements PhotoAlbumFragment.AlbumHost, PhotoEditFragment.PhotoEditCallback,
        PhotoFolderFragment.PhotoFolderCallback, SwipeLayout.SwipeListener {

    private Fragment currentFragment;
    private SwipeLayout swipeLayout;

    /**
     * Selection state shared with the hosted fragments; its selected list can be replaced from the
     * intent in onNewIntent.
     */
    private MediaInteractor interactor = new MediaInteractor();


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the incoming selection before the album fragment is added, so the album starts
        // with it.
        onNewIntent(getIntent());

        // Without a function config the user is told to reopen, and the screen finishes without
        // setting up any views.
        if(GalleryFinal.getFunctionConfig() == null){
            Toast.makeText(getApplicationContext(), getString(R.string.please_reopen_gf), Toast.LENGTH_LONG).show();
            finish();
        }else {
            setContentView(R.layout.activity_fragment_content);
            swipeLayout = (SwipeLayout) findView(R.id.container);
            swipeLayout.addListener(this);
            currentFragment = new PhotoAlbumFragment();
            FragmentTransaction fragmentTransaction = beginTransaction();
            fragmentTransaction.replace(R.id.container, currentFragment, PhotoAlbumFragment.TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            Serializable selectedPhotosList = intent.getSerializableExtra("extra-args-selected-photos");
            // Anything that is not an ArrayList, a missing extra included, leaves the current
            // selection unchanged.
            if(selectedPhotosList instanceof ArrayList){
                ArrayList<MediaInfo> selectedPhotos = (ArrayList<MediaInfo>) selectedPhotosList;
                interactor.setSelectedPhotos(selectedPhotos);
            }
        }
    }


    @Override
    protected BaseFragment createFragment(String action, Bundle bundle) {
        // Unknown actions fall back to the album fragment.
        if (PhotoAlbumFragment.TAG.equals(action)) {
            return new PhotoAlbumFragment();
        } else if (PhotoFolderFragment.TAG.equals(action)) {
            return new PhotoFolderFragment();
        } else {
            return new PhotoAlbumFragment();
        }

    }

    @Override
    public MediaInteractor getInteractor() {
        return interactor;
    }

    /**
     * Calls onResume directly on the fragment when it is already resumed, so it redraws with the
     * new photo.
     */
    private void addPhotoAndRefresh(MediaInfo info) {
        interactor.addPhoto(info);
        if(currentFragment != null && currentFragment.isResumed()) {
            currentFragment.onResume();
        }
    }

    @Override
    protected void onPhotoSelected(MediaInfo info) {
        // When GalleryFinal.getFunctionConfig().isMultiSelect() is false, the previous selection is cleared and replaced by
        // this one item.
        if (!GalleryFinal.getFunctionConfig().isMultiSelect()) {
            interactor.getSelectedPhotos().clear();
            interactor.selectPhoto(info);
            // With cropping on, the single photo stays selected in the interactor and the edit
            // screen opens; without cropping, a one-item list is returned and the screen finishes.
            if(GalleryFinal.getFunctionConfig().isCrop()){
                startPhotoEdit();
            }else {
                ArrayList<MediaInfo> selectedPhotos = new ArrayList<>();
                selectedPhotos.add(info);
                finishWithResult(selectedPhotos);
            }

        } else {
            // In multi-select the photo is both selected and added to the interactor's photos
            // before the fragment refresh.
            interactor.selectPhoto(info);
            addPhotoAndRefresh(info);
        }

    }

    /**
     * Started without a request code, so no result comes back to this activity.
     */
    protected void startPhotoEdit() {
        startActivity(new Intent(this, PhotoEditActivity.class));
    }

    /**
     * Returns the current selection when it holds at least one photo; with none, the screen
     * finishes without setting a result here.
     */
    @Override
    public void onNext() {
        if(interactor.getSelectedPhotos().size() > 0){
            finishWithResult(interactor.getSelectedPhotos());
        }else {
            finish();
        }
    }

    @Override
    public void onCancel() {
        startPhotoEdit();
    }

    @Override
    public void onFinish() {
        // Once the count reaches GalleryFinal.getFunctionConfig().getMaxSelectCount(), capture is refused with a toast; this only
        // applies when GalleryFinal.getFunctionConfig().isMultiSelect() is true.
        if (GalleryFinal.getFunctionConfig().isMultiSelect() && interactor.getSelectedPhotos().size() >= GalleryFinal.getFunctionConfig().getMaxSelectCount()) {
            // With a max of 9 and 9 photos already selected, 9 >= 9 shows the limit toast instead
            // of capturing.
            showToast(getString(R.string.select_max_tips));
        } else {
            // Capture goes into the folder currently selected in the interactor when that folder
            // has a path.
            String directory = null;
            MediaFolderInfo mediaFolderInfo = interactor.getSelectedFolder();
            if (mediaFolderInfo != null) {
                directory = mediaFolderInfo.getFolderPath();
            }

            // A null folder or an empty path falls back to the core config's take-photo folder.
            startCapture(TextUtils.isEmpty(directory) ? GalleryFinal.getCoreConfig().getTakePhotoFolder().getAbsolutePath() : directory);
        }

    }

    /**
     * Keeps the fragment returned by the base switch as current, and keeps the previous one when
     * the base returns null, so addPhotoAndRefresh targets the last fragment shown.
     */
    @Override
    public <T extends BaseFragment> T switchFragment(BaseFragment from, String to, Bundle bundle, boolean addToBackStack, boolean isAnim) {
        BaseFragment fragment = super.switchFragment(from, to, bundle, addToBackStack, isAnim);
        if (fragment != null) {
            currentFragment = fragment;
        }
        return (T) fragment;
    }

    /**
     * Same tracking as switchFragment, for fragments shown by action.
     */
    @Override
    public <T extends BaseFragment> T showFragment(String action, Bundle bundle, boolean addToBackStack, boolean isAnim) {
        BaseFragment fragment = super.showFragment(action, bundle, addToBackStack, isAnim);
        if (fragment != null) {
            currentFragment = fragment;
        }
        return (T) fragment;

    }

    @Override
    public void onSwipeProgress(View view, float leftScale) {

    }

    @Override
    public void onViewSwipeIn(View view) {

    }

    @Override
    public void onViewSwipeOut(View view) {
         super.onBackPressed();
    }

    @Override
    public void onSwipeStateChanged(int currentOffset) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

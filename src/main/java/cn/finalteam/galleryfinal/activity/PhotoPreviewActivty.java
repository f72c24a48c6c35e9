/*
 * Hosts a full-screen photo preview. The PreviewInteractor from the launching intent is read in
 * onNewIntent, and a PhotoPreviewFragment fills the swipe container and reaches that interactor
 * through getInteractor. The screen closes when the fragment completes or the view is swiped out,
 * and each call to finish returns the interactor's selected photos and selected photo with
 * RESULT_OK.
 */
package cn.finalteam.galleryfinal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.fragment.PhotoPreviewFragment;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.PreviewInteractor;

import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.widget.swiplayout.SwipeLayout;

import java.io.Serializable;

public class PhotoPreviewActivty extends BasePhotoActivity implements PhotoPreviewFragment.PhotoPreviewCallback, SwipeLayout.SwipeListener {
    private static final String TAG = PhotoPreviewActivty.class.getSimpleName();


    private BaseFragment fragment;
    private SwipeLayout swipeLayout;

    /**
     * Default interactor, replaced only when the intent carries a PreviewInteractor; the
     * instanceof check rules out null, so getInteractor never returns null.
     */
    private PreviewInteractor interactor = new PreviewInteractor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, sticky immersive mode hides the status bar and lets a swipe bring
        // it back for a moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // The intent is read before the fragment is added, so the fragment finds the passed
        // interactor.
        onNewIntent(getIntent());
        setContentView(R.layout.activity_fragment_content);
        swipeLayout = (SwipeLayout) findView(R.id.container);
        swipeLayout.addListener(this);

        fragment = new PhotoPreviewFragment();

        FragmentTransaction fragmentTransaction = beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, PhotoPreviewFragment.TAG);
        fragmentTransaction.commit();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            Serializable interactorObject = intent.getSerializableExtra("extra-args-interactor");
            if(interactorObject instanceof PreviewInteractor){
                interactor = (PreviewInteractor) interactorObject;
            }
        }
    }

    @Override
    protected void onPhotoSelected(MediaInfo imageInfo) {
    }

    /**
     * Both branches build a PhotoPreviewFragment, so every action gets the preview.
     */
    @Override
    protected BaseFragment createFragment(String action, Bundle bundle) {
        if(PhotoPreviewFragment.TAG.equals(action)){
            return new PhotoPreviewFragment();
        }else {
            return new PhotoPreviewFragment();
        }
    }

    @Override
    public PreviewInteractor getInteractor() {
        return interactor;
    }

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    public void onNext() {}

    /**
     * Every close, onComplete included, puts the interactor's selected list and single selected
     * photo into the result with RESULT_OK, then plays the scale-out exit animation instead of the
     * default one.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("extra-args-selected-photos", interactor.getSelectedPhotos());
        intent.putExtra("extra-args-selected-photo", interactor.getSelectedPhoto());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.gf_nothing, R.anim.gf_scale_out_center);
    }

    @Override
    public void onSwipeProgress(View view, float leftScale) {
    }

    @Override
    public void onViewSwipeIn(View view) {

    }

    /**
     * A swipe-out is handled as a host back press.
     */
    @Override
    public void onViewSwipeOut(View view) {
        onHostBackPressed();
    }

    @Override
    public void onSwipeStateChanged(int currentOffset) {

    }
}

/*
 * Full-screen preview of the host's photos in a pager, with a horizontal thumbnail strip and a
 * selector that toggles whether the current photo is selected. The host must implement
 * PhotoPreviewCallback, whose PreviewInteractor holds all photos, the selected ones and the photo
 * currently previewed. Each resume rebuilds the pager adapter, moves to the interactor's current
 * photo and syncs the strip. Page changes then update the interactor's current photo, the selector
 * check, the index badge and the strip position. Thumbnail taps move the pager, and the complete
 * text hands control back through onComplete.
 */
package cn.finalteam.galleryfinal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.adapter.PhotoPreviewAdapter;
import cn.finalteam.galleryfinal.adapter.PhotoGalleryAdapter;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.PreviewInteractor;

import com.ralvitec.assess.common.widget.CheckableListener;
import com.ralvitec.assess.common.widget.HackyViewPager;
import com.ralvitec.assess.common.widget.CheckedRelativeLayout;
import com.ralvitec.assess.common.widget.CheckedTextView;
import com.ralvitec.assess.framework.view2.MediaUtils;
import com.ralvitec.assess.service.adapter.ClickableRecyclerAdapter;

public class PhotoPreviewFragment extends BasePhotoFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ClickableRecyclerAdapter.OnItemClickListener<MediaInfo> {

    public static final String TAG = PhotoPreviewFragment.class.getSimpleName();

    private View backLayout;
    private ImageView backButton;

    private TextView titleText;

    private HackyViewPager viewPager;

    private PhotoPreviewAdapter pagerAdapter;

    private CheckedRelativeLayout selectorLayout;

    private CheckedTextView indexText;

    private RecyclerView thumbnailList;

    private PhotoGalleryAdapter thumbnailAdapter;

    private TextView completeText;

    public interface PhotoPreviewCallback {
        void onNext();

        void onComplete();

        PreviewInteractor getInteractor();
    }

    private PhotoPreviewCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast below needs the host to implement PhotoPreviewCallback; any other context makes
        // attachment throw IllegalArgumentException.
        if (!(context instanceof PhotoPreviewCallback)) {
            throw new IllegalArgumentException("The context must implements {" + TAG + "#Callback}");
        }
        callback = (PhotoPreviewCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
        this.setListeners();
        this.initData();
    }

    private void initViews() {
        backLayout = findView(R.id.ll_back);
        backButton = findView(R.id.iv_back);
        titleText = findView(R.id.tv_title);
        viewPager = findView(R.id.vp_pager);
        selectorLayout = findView(R.id.rl_selector);
        indexText = findView(R.id.tv_index);
        thumbnailList = findView(R.id.recycler_view);
        completeText = findView(R.id.tv_complete);

        // Thumbnails scroll horizontally in normal, not reversed, order.
        thumbnailList.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbnailAdapter = new PhotoGalleryAdapter(getActivityContext());
        //该adapter锁定ItemId。
        thumbnailAdapter.setHasStableIds(true);
        //设置该adapter，点击时item的监听器。
        thumbnailAdapter.setOnItemClickListener(this);
        //为缩略图设置adapter
        thumbnailList.setAdapter(thumbnailAdapter);
    }

    private void setListeners() {
        backLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        completeText.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);
        // The index badge's listener plays a scale-in animation whenever it becomes checked.
        indexText.setOnCheckedChangeListener(checkedListener);
    }

    private void initData() {
    }

    /**
     * Animates only on a change to checked, and only when the checkable is a View; clearAnimation
     * cancels a running animation first, so repeated checks restart it.
     */
    private final CheckableListener checkedListener = new CheckableListener() {
        @Override
        public void onCheckChanged(Checkable v, boolean isChecked) {
            if(isChecked && v instanceof View){
                View view = (View)v;
                Animation animOverScaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.gf_over_scale_in);
                animOverScaleIn.setInterpolator(new OvershootInterpolator());
                view.clearAnimation();
                view.startAnimation(animOverScaleIn);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        updateCompleteText();
        // Rebuilt on every resume, including after being unhidden, so the pager shows the
        // interactor's lists as they are at this resume.
        pagerAdapter = new PhotoPreviewAdapter(getBaseActivity(), callback.getInteractor().getAllPhotos(), callback.getInteractor().getSelectedPhotos());
        viewPager.setAdapter(pagerAdapter);

        MediaInfo mediaInfo = callback.getInteractor().getSelectedPhoto();
        int index = 0;
        // Falls back to page 0 when no current photo is set or it isn't in the list: indexOf gives
        // -1 and Math.max turns it into 0, while a photo at index 4 opens page 4.
        if (mediaInfo != null && pagerAdapter.getPhotos() != null) {
            int exIndex = pagerAdapter.getPhotos().indexOf(mediaInfo);
            index = Math.max(0, exIndex);
        }
        viewPager.setCurrentItem(index);

        // The strip gets the same all-photos list as the pager, so strip positions and page
        // positions match.
        thumbnailAdapter.replaceItems(callback.getInteractor().getAllPhotos());

        //设置缩略图选中item
        int currentItem = viewPager.getCurrentItem();
        thumbnailAdapter.setSelectedPosition(currentItem);
        thumbnailList.scrollToPosition(currentItem);

        // Called directly so the selector, badge and strip match the opening page whether or not
        // the pager dispatches a page change.
        onPageSelected(currentItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // A null photo for this position leaves all state untouched.
        MediaInfo mediaInfo = pagerAdapter.getPhoto(position);
        if (mediaInfo != null) {
            callback.getInteractor().setSelectedPhoto(mediaInfo);
            // The badge shows the 1-based order in the selected list: the third selected photo
            // shows 3, and an unselected one gets an empty badge and a cleared check.
            int index = callback.getInteractor().getSelectedPhotos().indexOf(mediaInfo);
            selectorLayout.setChecked(index >= 0);
            indexText.setText(String.valueOf(index >= 0 ? index + 1 : ""));

            //选中状态由ViewPager改变
            thumbnailAdapter.setSelectedPosition(position);
            LinearLayoutManager layoutManager = (LinearLayoutManager) thumbnailList.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition(); //获取可视的第一个view
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();  //获取可视的最后一个view
            // The strip scrolls only when the new position is outside the visible range; with
            // thumbnails 2 to 5 visible, selecting 7 scrolls and selecting 4 does not.
            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                thumbnailList.scrollToPosition(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing

    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            onActivityBackPressed();
        } else if (v == completeText) {
            callback.onComplete();
        } else if (v == selectorLayout) {
            // Toggles the page shown in the pager, read at click time.
            int position = viewPager.getCurrentItem();
            MediaInfo mediaInfo = pagerAdapter.getPhoto(position);
            selectPhoto(mediaInfo);
        }
    }

    public void selectPhoto(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            // In single mode the selection is cleared and the toggle below selects this photo. With
            // crop on and a png, jpg or jpeg extension, it is selected and goes straight to the next
            // step instead.
            if (!isMultiMode()) {
                callback.getInteractor().getSelectedPhotos().clear();

                String photoPath = mediaInfo.getPhotoPath();
                // The extension match ignores case, so PNG or JPEG files also take the direct
                // path; any other extension falls through to the toggle.
                String ext = MediaUtils.getFileExtension(photoPath);
                if (GalleryFinal.getFunctionConfig().isCrop()) {
                    if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
                        //单选模式下的图片直接进入下一步
                        callback.getInteractor().getSelectedPhotos().add(mediaInfo);
                        callback.onNext();
                        return;
                    }
                }
            }

            boolean isSelected;
            if (!callback.getInteractor().isSelected(mediaInfo)) {
                // The limit check compares for equality with getMaxCount: with a maximum of 9 and
                // 9 selected, another tap shows the tip and changes nothing. In single mode the
                // list was just cleared, so the check sees 0. Unselecting needs no check.
                if (callback.getInteractor().selectedCount() == getMaxCount()) {
                    Toast.makeText(getActivity(), getString(R.string.select_max_tips), Toast.LENGTH_SHORT).show();
                    return;
                }
                callback.getInteractor().select(mediaInfo);
                isSelected = true;
            } else {
                callback.getInteractor().unSelect(mediaInfo);
                isSelected = false;
            }
            // Refreshes the confirm count, then the selector check, then the badge from the
            // interactor's index; an unselected photo leaves the badge empty.
            updateCompleteText();
            selectorLayout.setChecked(isSelected);
            //选中状态由Pressed改变
            int index = callback.getInteractor().indexOf(mediaInfo);
            indexText.setText(String.valueOf(index >= 0 ? index + 1 : ""));
        }
    }

    public void updateCompleteText() {
        if (isMultiMode()) {
            // Multi mode appends the selected count in parentheses, so three selected photos show
            // the confirm label followed by (3).
            completeText.setText(getString(R.string.confirm) + "(" + callback.getInteractor().selectedCount() + ")");
        } else {
            completeText.setText(getString(R.string.confirm));
        }
    }

    @Override
    public void onItemClick(View view, MediaInfo data, int position) {
        // Only positions that exist in the pager are applied; jumping without smooth scroll
        // changes the page, and onPageSelected then moves the strip highlight.
        if (position < pagerAdapter.getCount()){
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing replay pause and resume, so unhiding rebuilds the pager from the
        // interactor.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }
}

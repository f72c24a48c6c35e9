/*
 * Shows the device's media in a grid with a folder picker, letting the user pick one item or
 * several up to a configured limit. Selection state lives in the host activity's interactor, which
 * this fragment reads and changes; the host must implement AlbumHost and is told through onNext,
 * onCancel or onFinish when the user is done. On resume, an empty folder list triggers a storage
 * permission request and then a scan. The loaded folders go into the interactor, and after a short
 * delayed message the adapter is rebuilt and refreshView redraws the title, grid and confirm
 * button. Preview runs in a separate activity, and the selection it returns replaces the
 * interactor's.
 */
package cn.finalteam.galleryfinal.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.OnPhotoClickListener;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.adapter.FolderListAdapter;
import cn.finalteam.galleryfinal.adapter.PhotoListAdapter;
import cn.finalteam.galleryfinal.adapter.ViewHolder;
import cn.finalteam.galleryfinal.activity.PhotoPreviewActivty;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.PreviewInteractor;
import cn.finalteam.galleryfinal.utils.ScreenUtils;

import com.ralvitec.assess.bean.servicebean.PopupItem;
import com.ralvitec.assess.common.util.IntentUtils;
import com.ralvitec.assess.common.widget.CheckedImageView;
import com.ralvitec.assess.common.widget.CheckedTextView;
import com.ralvitec.assess.framework.view.ListPopupView;
import com.ralvitec.assess.framework.view2.MediaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumFragment extends BasePhotoFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnPhotoClickListener {
    public static final String TAG = PhotoAlbumFragment.class.getSimpleName();
    private static final int REQUEST_STORAGE = 601;
    /**
     * Adds no members; the methods called on host (getInteractor, onNext, onCancel, onFinish) come
     * from MediaCallback. onAttach requires the activity to implement it.
     */
    public interface AlbumHost extends MediaCallback {
    }

    private View titleBar;
    private TextView backButton;
    private TextView nextButton;
    private ImageView backIcon;
    private TextView titleText;
    private TextView emptyView;
    private GridView photoGrid;
    private TextView previewButton;
    private TextView completeButton;
    private View bottomMenu;
    private CheckedImageView popStateIcon;

    private ListPopupView folderPopup;
    private PhotoListAdapter photoAdapter;
    private FolderListAdapter folderAdapter;

    /**
     * Assigned in onAttach from the activity context; every list the fragment shows or changes is
     * reached through host.getInteractor().
     */
    private PhotoAlbumFragment.AlbumHost host;
    /**
     * Matched in onActivityResult. The handler's message code has the same value, but the two
     * never meet.
     */
    private final int previewRequestCode = 1002;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so later host calls never meet a null or a wrong type.
        if(!(context instanceof AlbumHost)) {
            throw new IllegalArgumentException("The context must implements "  + AlbumHost.class.getName());
        }

        host = (AlbumHost) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_album, container , false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views must be found before listeners are bound, and setupAdapter needs
        // photoGrid.
        initViews();
        bindListeners();
        initData();
        setupAdapter();
    }

    private void initViews() {
        titleBar = findView(R.id.title_bar_content);
        backIcon = (ImageView) findView(R.id.iv_back);
        titleText = (TextView) findView(R.id.tv_title);
        nextButton = (TextView) findView(R.id.tv_next);
        backButton = (TextView) findView(R.id.tv_back);
        emptyView = (TextView) findView(R.id.tv_empty_view);
        photoGrid = (GridView) findView(R.id.gv_photo_list);
        previewButton = (TextView) findView(R.id.tv_preview);
        completeButton = (TextView) findView(R.id.tv_complete);
        bottomMenu = findView(R.id.view_bottom_menu);
        popStateIcon = (CheckedImageView) findView(R.id.iv_pop_state);

        backButton.setText(getString(R.string.cancel));
        nextButton.setText(getString(R.string.complete));
        // Hidden from the start; in this layout completeButton carries the confirm action and the
        // running count.
        nextButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The grid shows emptyView by itself whenever its adapter has no items.
        photoGrid.setEmptyView(emptyView);
        photoGrid.setOnScrollListener(GalleryFinal.getCoreConfig().getScrollListener());
        photoGrid.setOnItemClickListener(this);

        previewButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bottomMenu.setOnClickListener(this);
        titleText.setOnClickListener(this);
        popStateIcon.setOnClickListener(this);
    }

    private void initData() {

    }

    private void setupAdapter() {
        // The adapter is built from the interactor's current photo and selection lists and gets
        // the screen width in pixels. It is rebuilt after each scan.
        photoAdapter = new PhotoListAdapter(getActivityContext(), host.getInteractor().getAllPhotos(), host.getInteractor().getSelectedPhotos(), ScreenUtils.getDisplayMetrics(getBaseActivity()).widthPixels);
        photoAdapter.setPhotoClickListener(this);
        photoGrid.setAdapter(photoAdapter);
    }

    private void refreshView() {
        // The title falls back to the generic gallery label when no folder, or no folder name, is
        // selected.
        String folderName = getString(R.string.gallery);
        MediaFolderInfo folderInfo = host.getInteractor().getSelectedFolder();
        if(folderInfo != null && folderInfo.getFolderName() != null) {
            folderName = folderInfo.getFolderName();
        }
        // The old title is read before it is overwritten, so a folder change can be detected
        // below.
        String oldFolderName = titleText.getText().toString();
        titleText.setText(folderName);

        photoAdapter.updateItems(host.getInteractor().getAllPhotos(), host.getInteractor().getSelectedPhotos());
        // Jumps to the top only when the folder changed. The call is posted so it runs after the
        // grid has taken the new items.
        if(!folderName.equals(oldFolderName)) {
            photoGrid.post(new Runnable() {
                @Override
                public void run() {
                    photoGrid.setSelection(0);
                }
            });
        }

        photoAdapter.notifyDataSetChanged();

        updateConfirmButton();
    }

    //region Override Activity Methods
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including resumes from onHiddenChanged. With no folders yet it
        // asks for storage permission, whose grant starts the scan; otherwise it only redraws from
        // the data already in the interactor.
        if(host.getInteractor().getAllFolders() == null || host.getInteractor().getAllFolders().size() == 0) {
            onBeforeScan();
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
        }else {
            refreshView();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        // Other request codes are ignored, so hooks for other permissions stay free.
        if (requestCode == REQUEST_STORAGE) {
            startScanning();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {
        if (requestCode == REQUEST_STORAGE) {
            // A denial shows a toast and the denied tip, then closes the whole activity.
            Toast.makeText(getApplicationContext(), getString(R.string.permission_denied, getString(R.string.permission_storage)),Toast.LENGTH_LONG).show();
            /**
             * 当提示权限不足的情况下，显示文本
             */
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.permissions_denied_tips);
            getBaseActivity().finish();//关闭界面
        }
    }

    //endregion

    public void startScanning() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.waiting);

        // The media type, GIF flag and video size limit all come from the global function config.
        startMediaScan(GalleryFinal.getFunctionConfig().getMediaType(), GalleryFinal.getFunctionConfig().isShowGif(), GalleryFinal.getFunctionConfig().getVideoMaxSize());
    }

    @Override
    public void onBeforeScan() {
        super.onBeforeScan();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.waiting);
    }

    @Override
    public void onFoldersLoaded(ArrayList<MediaFolderInfo> folders) {
        super.onFoldersLoaded(folders);

        // The old list is emptied in place before the new one is installed. Folder 0 is then
        // selected, so after each scan the grid opens on the first folder.
        host.getInteractor().getAllFolders().clear();

        host.getInteractor().setAllFolders(folders);
        // The UI update is sent as message 1002 with a 100 ms delay, so it runs later on the
        // handler's looper rather than inside this callback.
        host.getInteractor().setSelectedFolder(0);

        /**
         * 加载完本地图片再刷新数据
         */
        handler.sendEmptyMessageDelayed(1002, 100);

    }

    /**
     * 使用handler更新UI
     *
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // An empty folder list swaps the grid for the no-photo text. In both cases the adapter
            // is rebuilt on the new lists before refreshView.
            if (msg.what == 1002) {
                if (host.getInteractor().getAllFolders() == null || host.getInteractor().getAllFolders().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.no_photo));
                    photoGrid.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.GONE);
                    photoGrid.setVisibility(View.VISIBLE);
                }

                setupAdapter();

                refreshView();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    //region Event Handlers
    @Override
    public void onClick(View v) {
        // Views are matched by identity. backIcon and backButton share the back path, and
        // titleText and popStateIcon both open the folder picker.
        if(v == backIcon || v == backButton) {
            onFragmentBackPressed();
        }else if(v == nextButton) {
            // nextButton and completeButton act only in multi-select mode; single mode finishes
            // straight from onPhotoClick.
            if(isMultiMode()) {
                host.onNext();
            }
        }else if(v == previewButton) {
            // Preview of the selection alone: the selected list serves as both the full list and
            // the selection, and no photo is focused.
            if(host.getInteractor().selectedCount() > 0){
                openPreview(host.getInteractor().getSelectedPhotos(), host.getInteractor().getSelectedPhotos(), null);
            }
        }else if(v == completeButton) {
            if(isMultiMode()) {
                host.onNext();
            }
        }else if(v == bottomMenu) {

        }else if(v == titleText || v == popStateIcon) {
            showFolderPopup();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A grid position with no media item ends the flow through host.onFinish.
        MediaInfo photoInfo = photoAdapter.getMediaItem(position);
        if(photoInfo == null) {
            host.onFinish();
        }else {
            Object tag = view.getTag();
            if (tag instanceof PhotoListAdapter.PhotoViewHolder) {
                if (GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().isPreviewOnClick()) {

                    if (GalleryFinal.getFunctionConfig().getMediaType() != 1){
                        IntentUtils.openFile(getActivityContext(), photoInfo.getPhotoPath(), "video/*");
                        getBaseActivity().overridePendingTransition(R.anim.gf_scale_in_center, R.anim.gf_nothing);
                    }else {
                        openPreview(host.getInteractor().getAllPhotos(), host.getInteractor().getSelectedPhotos(), photoInfo);
                    }
                }else {
                    PhotoListAdapter.PhotoViewHolder holder = (PhotoListAdapter.PhotoViewHolder) tag;
                    onPhotoClick(holder, photoInfo);
                }
            }
        }
    }

    @Override
    public void onPhotoClick(ViewHolder holder, MediaInfo photoInfo) {
        if (holder instanceof PhotoListAdapter.PhotoViewHolder && photoInfo != null) {
            PhotoListAdapter.PhotoViewHolder photoHolder = (PhotoListAdapter.PhotoViewHolder) holder;
            // Single mode: the selection is replaced by just this item. A png, jpg or jpeg file
            // (compared ignoring case, so "JPG" matches) with crop enabled goes to host.onCancel;
            // anything else goes to host.onNext.
            if(!isMultiMode()) {
                host.getInteractor().getSelectedPhotos().clear();
                host.getInteractor().selectPhoto(photoInfo);

                /**
                 *  对图片类型进行判断
                 *
                 */
                String extension = MediaUtils.getFileExtension(photoInfo.getPhotoPath());

                if (GalleryFinal.getFunctionConfig().isCrop() && (extension.equalsIgnoreCase("png")
                        || extension.equalsIgnoreCase("jpg")
                        || extension.equalsIgnoreCase("jpeg"))) {

                    host.onCancel();
                }else {
                    host.onNext();
                }
                return;
            }


            // Multi mode toggles the item, and isChecked stays false when it is unselected.
            boolean isChecked = false;
            if (!host.getInteractor().isSelected(photoInfo)) { //选中

                int maxCount = getMaxCount();
                // With a maximum of 9 and 9 already selected, a tenth tap shows the tip and
                // changes nothing. With no function config the maximum is 0, so every new
                // selection is refused.
                if (host.getInteractor().selectedCount() >= maxCount) {
                    Toast.makeText(getActivity(), getString(R.string.select_max_tips), Toast.LENGTH_SHORT).show();
                    return;
                }

                host.getInteractor().selectPhoto(photoInfo);
                isChecked = true;
            }else { //取消选中
                host.getInteractor().unselectPhoto(photoInfo);
            }
            updateConfirmButton();
            photoHolder.checkable.setChecked(isChecked);

            // The badge shows the 1-based position in selection order, for example "3" for the
            // third pick. An unselected item gets -1 and a blank badge; notifyDataSetChanged then
            // redraws the other cells, whose numbers may have shifted.
            int pos = host.getInteractor().indexOf(photoInfo);
            CheckedTextView indexView = photoHolder.indexView;
            indexView.setText(pos >= 0 ? String.valueOf(pos + 1) : "");
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void updateConfirmButton() {
        if(isMultiMode()) {
            // In multi mode the label gets the count in parentheses, so three picks show the
            // confirm text followed by "(3)".
            completeButton.setText(getString(R.string.confirm) + "(" + host.getInteractor().selectedCount() + ")");
        }else {
            completeButton.setText(getString(R.string.confirm));
        }
    }

    //endregion

    //region Folder popup methods

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide transactions do not pause or resume the fragment, so they are mapped onto
        // onPause/onResume; showing the fragment re-runs the scan-or-refresh check.
        if (hidden) onPause();
        else onResume();
    }

    private void openPreview(List<MediaInfo> photoList, List<MediaInfo> selectedPhotos, MediaInfo selectedPhoto){
        Intent intent = new Intent();
        intent.setClass(getActivityContext(), PhotoPreviewActivty.class);
        // The full list, the selection and the focused photo (null for selection-only preview) are
        // packed into one PreviewInteractor and sent as an intent extra.
        PreviewInteractor interactor = new PreviewInteractor();
        interactor.setAllPhotos(photoList);
        interactor.setSelectedPhotos(selectedPhotos);
        interactor.setSelectedPhoto(selectedPhoto);
        intent.putExtra("extra-args-interactor", interactor);
        startActivityForResult(intent, previewRequestCode);
        getBaseActivity().overridePendingTransition(R.anim.gf_scale_in_center, R.anim.gf_nothing);
    }

    private void showFolderPopup() {
        // With no folders loaded, the picker does not open.
        if(host.getInteractor().getAllFolders() == null || host.getInteractor().getAllFolders().size() == 0) {
            return;
        }
        // The popup and its adapter are built once, on first use, and reused. The adapter is bound
        // to the interactor's folder list as it stands now.
        if(folderPopup == null) {
            folderPopup = ListPopupView.create(getActivityContext(), titleBar);

            folderAdapter = new FolderListAdapter(getActivityContext(), host.getInteractor().getAllFolders(), GalleryFinal.getFunctionConfig());
            folderPopup.setAdapter(folderAdapter);
            folderPopup.setListener(new ListPopupView.ListPopupListener() {
                @Override
                public void onShown() {
                    popStateIcon.setChecked(true);
                }

                @Override
                public void onItemSelected(int pos) {
                    popStateIcon.setChecked(false);

                    PopupItem item = folderPopup.getItem(pos);
                    if(item instanceof MediaFolderInfo) {
                        MediaFolderInfo folderInfo = (MediaFolderInfo) item;
                        // A folder missing from the list gives -1, which is clamped to 0, so the
                        // first folder is used. The view refreshes only when the chosen folder
                        // differs from the current one.
                        int index = host.getInteractor().getAllFolders().indexOf(folderInfo);

                        index = Math.max(0, index);
                        MediaFolderInfo info = (MediaFolderInfo) host.getInteractor().getAllFolders().get(index);
                        if(!info.equals(host.getInteractor().getSelectedFolder())) {
                            host.getInteractor().setSelectedFolder(index);
                            refreshView();
                        }
                    }
                }
            });
        }

        // The currently selected folder is highlighted; with none selected, the popup keeps its
        // own last index.
        int selectedPos = folderPopup.getSelectedIndex();
        MediaFolderInfo info = host.getInteractor().getSelectedFolder();
        if(info != null) {
            selectedPos = Math.max(0, host.getInteractor().getAllFolders().indexOf(info));
        }
        folderPopup.selectItem(selectedPos);
        folderPopup.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled whatever the resultCode; a null intent changes nothing. Both extras are
        // type-checked, so a missing or mistyped one is simply skipped.
        if(requestCode == previewRequestCode && data != null) {
            Serializable selectedData = data.getSerializableExtra("extra-args-selected-photos");
            ArrayList<MediaInfo> selectedPhotos = null;
            if(selectedData instanceof  ArrayList) {
                selectedPhotos = (ArrayList<MediaInfo>) selectedData;
            }

            Serializable photoData = data.getSerializableExtra("extra-args-selected-photo");
            MediaInfo photoInfo = null;
            if(photoData instanceof MediaInfo) {
                photoInfo = (MediaInfo) photoData;
            }

            // The selection list is cleared and refilled in place rather than swapped for the
            // returned list.
            if(selectedPhotos != null) {
                host.getInteractor().getSelectedPhotos().clear();
                host.getInteractor().getSelectedPhotos().addAll(selectedPhotos);
                photoAdapter.notifyDataSetChanged();
            }

            if(photoInfo != null) {
                if (photoAdapter.getItems() != null) {
                    final int pos = photoAdapter.getItems().indexOf(photoInfo);
                    // Scrolls to the photo last viewed in preview only when it is in the list and
                    // currently off screen. The scroll is posted so it runs after layout.
                    if (pos >= 0 && (pos < photoGrid.getFirstVisiblePosition() || pos > photoGrid.getLastVisiblePosition())) {
                        photoGrid.post(new Runnable() {
                            @Override
                            public void run() {
                                photoGrid.setSelection(pos);
                            }
                        });
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back presses inside the fragment are delegated to the activity's back handling.
        return onActivityBackPressed();
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed message, so handleMessage cannot touch views or the host after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    //endregion

}

/*
 * Lists media folders so one can be picked, loading them through a storage permission request and
 * an inherited media scan. Each resume with no folders known shows a waiting message and requests
 * write-storage permission. A grant starts the scan; a denial shows a toast and a tip, then
 * finishes the activity. Scan results reach onFoldersLoaded and are stored in the host's
 * MediaInteractor with the first folder selected. A delayed Handler message then switches between
 * the empty view and the list and rebuilds the adapter. Tapping a folder selects it and leaves the
 * fragment through the back path.
 */
package cn.finalteam.galleryfinal.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.adapter.FolderListAdapter;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;

import java.util.ArrayList;

@Deprecated
public class PhotoFolderFragment extends BasePhotoFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = PhotoFolderFragment.class.getSimpleName();

    private View titleBar;
    private ImageView backButton;

    private LinearLayout titleLayout;

    private TextView titleText;

    private TextView nextText;
    private TextView backText;

    private ListView folderList;

    private FolderListAdapter folderAdapter;
    private TextView emptyView;

    /**
     * Pairs the storage request made in onResume with the switch cases in the grant and denial
     * callbacks.
     */
    private static final int REQUEST_CODE_STORAGE = 601;

    public interface PhotoFolderCallback extends MediaCallback {
    }

    private PhotoFolderCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast below needs the host to implement PhotoFolderCallback; any other context makes
        // attachment throw IllegalArgumentException.
        if (!(context instanceof PhotoFolderCallback)) {
            throw new IllegalArgumentException("The context must implements {" + TAG + "#Callback}");
        }
        callback = (PhotoFolderCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_folder, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // updateAdapter runs last because it needs folderList bound by initViews and the callback
        // set in onAttach.
        this.initViews();
        this.setListeners();
        this.initData();
        this.updateAdapter();
    }

    private void initViews() {
        titleBar = findView(R.id.titlebar);
        backButton = findView(R.id.iv_back);
        titleLayout = findView(R.id.ll_title);
        titleText = findView(R.id.tv_title);
        nextText = findView(R.id.tv_next);
        backText = findView(R.id.tv_back);
        folderList = findView(R.id.lv_folder_list);
        emptyView = findView(R.id.tv_empty_view);

        // Hides the title layout and labels the back text, so the bar shows a back action instead
        // of a title.
        titleLayout.setVisibility(View.GONE);
        backText.setText(getString(R.string.action_back));
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        folderList.setOnItemClickListener(this);
        backText.setOnClickListener(this);
    }

    private void initData() {

    }

    private void updateAdapter() {
        // Builds a fresh adapter on each call from the interactor's current folder list and the
        // global function config, replacing any earlier one on the list.
        folderAdapter = new FolderListAdapter(getActivityContext(), callback.getInteractor().getAllFolders(), GalleryFinal.getFunctionConfig());
        folderList.setAdapter(folderAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNextText();
        // A scan is triggered only by a null or empty folder list; once folders are loaded, later
        // resumes, including unhiding, just show the list. The outcome is handled in
        // onPermissionGranted or onPermissionDenied, which match on REQUEST_CODE_STORAGE.
        if (callback.getInteractor().getAllFolders() == null || callback.getInteractor().getAllFolders().size() == 0) {
            // Runtime request permission
            onBeforeScan();
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE);
        } else {
            emptyView.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            updateNextText();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton || v == backText) {
            onActivityBackPressed();
        } else if (v == nextText) {
            callback.onNext();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A folder whose medias are null is not selected, but the list still refreshes and the
        // fragment still goes back.
        if (callback.getInteractor().getAllFolders().get(position).getMedias() != null) {
            callback.getInteractor().setSelectedFolder(position);
        }
        folderAdapter.notifyDataSetChanged();
        // onFragmentBackPressed forwards to onActivityBackPressed, so picking a folder leaves this
        // screen the same way the back button does.
        onFragmentBackPressed();
    }

    public void loadMediaFolders() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.waiting);
        // Scan parameters come from the global function config: media type, whether GIFs are
        // shown, and the video size limit.
        startMediaScan(GalleryFinal.getFunctionConfig().getMediaType(), GalleryFinal.getFunctionConfig().isShowGif(), GalleryFinal.getFunctionConfig().getVideoMaxSize());
    }

    @Override
    public void onBeforeScan() {
        super.onBeforeScan();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.waiting);
    }

    /**
     * The only message code handleMessage acts on; any other message is ignored.
     */
    private final int messageWhat = 1002;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so view
     * updates after a scan run there rather than inside onFoldersLoaded.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == messageWhat) {
                // Null or empty folders after a scan show the no-photo text and hide the list;
                // otherwise the list is shown. The adapter is rebuilt in both cases so it picks up
                // the list object stored in onFoldersLoaded.
                if (callback.getInteractor().getAllFolders() == null || callback.getInteractor().getAllFolders().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.no_photo));
                    folderList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    folderList.setVisibility(View.VISIBLE);
                }
                updateAdapter();
            }
        }
    };

    @Override
    public void onFoldersLoaded(ArrayList<MediaFolderInfo> folderList) {
        super.onFoldersLoaded(folderList);
        // The previous list is emptied before the new one is stored, and the first folder becomes
        // the selected one.
        callback.getInteractor().getAllFolders().clear();
        callback.getInteractor().setAllFolders(folderList);
        callback.getInteractor().setSelectedFolder(0);
        // The view refresh is posted to the handler with a 100 ms delay instead of touching views
        // here.
        handler.sendEmptyMessageDelayed(messageWhat, 100);
    }

    private void updateNextText() {
        // Multi mode fills the selected format string with the count and the maximum, for example
        // 2 and 9; single mode shows a plain next label.
        if (isMultiMode()) {
            nextText.setText(getString(R.string.selected, callback.getInteractor().selectedCount(), getMaxCount()));
        } else {
            nextText.setText(getString(R.string.next));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                loadMediaFolders();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {

        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                // On denial the user is told which permission was refused, the empty view shows a
                // tip, and the host activity is finished, ending the picker.
                String permissionText = getString(R.string.permission_storage);
                Toast.makeText(getApplicationContext(),
                        getString(R.string.permission_denied, permissionText),
                        Toast.LENGTH_LONG)
                        .show();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.permissions_denied_tips);
                getBaseActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onDestroy() {
        // Dropping pending messages keeps a delayed refresh from reaching views after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

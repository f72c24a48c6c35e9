/*
 * Lets the user pick up to four pictures or record one video, uploads them, attaches them to the
 * selected children and returns those children to the host activity. The host sets the mode and
 * the child list before the view is created. Each time the fragment is shown it opens the gallery
 * or camera at once. Results land in the media grid adapter, whose change hook drives the children
 * list, the submit button and the fragment's visibility. Submitting uploads the files through a
 * ListPresenter, matches local paths to the returned URLs, adds the files to each selected child
 * and posts a JSON body of child ids and files through a PageLoader. An emptied media list or a
 * confirmed back press ends with RESULT_CANCELED, and a successful submission ends with RESULT_OK.
 */
package com.ralvitec.assess.sports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.common.widget.CheckedLinearLayout;
import com.ralvitec.assess.framework.adapter.GenericListAdapter;
import com.ralvitec.assess.framework.callback.UploadCallback;
import com.ralvitec.assess.framework.callback.UploadProgress;
import com.ralvitec.assess.framework.callback.UploadResult;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.framework.presenter.ListPresenter;
import com.ralvitec.assess.framework.presenter.PageLoader;
import com.ralvitec.assess.framework.view.LinearLayoutManagerExtend;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.adapter.BabyAdapter;
import com.ralvitec.assess.sports.adapter.MediaGridAdapter;
import com.ralvitec.assess.sports.bean.ActivityInfoBean;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;
import com.valnofen.landscapevideocapture.CameraActivity;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMediasFragment extends RalvitecFragment implements GenericListAdapter.DataChangeListener {

    public final static String TAG = SendMediasFragment.class.getSimpleName();

    public static final int REQUEST_PICK_PICTURES = 1;
    public static final int REQUEST_PICK_VIDEOS = 2;
    public static final int REQUEST_CAPTURE_VIDEO = 3;

    /**
     * These are the request codes actually passed to the gallery and camera and checked in
     * onActivityResult.
     */
    private static final int PICK_PICTURES_CODE = 1;
    private static final int PICK_VIDEOS_CODE = 2;
    private static final int CAPTURE_VIDEO_CODE = 3;

    /**
     * The host sets this through setPictureMode before the view exists. It fixes the title, the
     * media label, the grid limit (4 pictures or 1 video), the children list's media type and
     * which source opens.
     */
    private boolean pictureMode = true;
    /**
     * Children passed in by the host. They are loaded into the children list during setup and sent
     * back as the result extra on success.
     */
    private ArrayList<CollectionInfoBean> selectedBabies;

    private Callback callback;
    private GridView mediaGrid;
    private MediaGridAdapter mediaAdapter;

    private RecyclerView babyList;
    private BabyAdapter babyAdapter;

    private CheckedLinearLayout selectAllView;
    private TextView submitButton;
    private TextView mediaTypeView;

    private TitleBar titleBar;

    /**
     * Uploads the local files. It is created in initViews, so submitMedia depends on the view
     * having been set up.
     */
    private ListPresenter uploader;
    /**
     * Posts the final JSON body once the uploads have succeeded.
     */
    private PageLoader submitter;

    /**
     * Marker interface the host activity must implement; onAttach rejects any other context.
     */
    public interface Callback {
    }

    public static SendMediasFragment onJump() {
        SendMediasFragment fragment = new SendMediasFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with IllegalArgumentException when the host does not implement Callback.
        if (context instanceof Callback) {
            callback = (Callback) context;
        } else {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_medias, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before adapters because initAdapters attaches adapters and listeners to
        // mediaGrid, babyList, submitButton and selectAllView.
        initViews();
        initAdapters();
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Hides the fragment while no media is chosen, then opens the source at once. The picker
        // gets only the free slots: with a limit of 4 and 1 picture already chosen, it allows 3
        // more.
        updateVisibility();
        if (pictureMode) {
            openPicturePicker(mediaAdapter.getMaxCount() - mediaAdapter.count());
        } else {
            openVideoCamera();
        }
    }

    private void initViews() {
        titleBar = new TitleBar(getView());
        mediaGrid = (GridView) findView(R.id.dg_imgs);
        titleBar.setBackVisibility(View.VISIBLE);
        String title = getString(pictureMode ? R.string.title_send_pictures
                : R.string.title_send_videos);
        titleBar.setTitle(title);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentBackPressed();
            }
        });
        titleBar.setFunctionVisibility(View.GONE);
        babyList = (RecyclerView) findView(R.id.rcv_babies);
        submitButton = (TextView) findView(R.id.tv_submit);
        selectAllView = (CheckedLinearLayout) findView(R.id.btn_select_all);
        mediaTypeView = (TextView) findView(R.id.tv_media_type);
        mediaTypeView.setText(getString(pictureMode ? R.string.media_pictures
                : R.string.media_videos));
        // The uploader and submitter are created here, so they exist before the submit button can
        // be pressed.
        uploader = new ListPresenter();
        if (pictureMode) {
            mediaGrid.setNumColumns(4);
        } else {
            mediaGrid.setNumColumns(4);
        }
        submitter = new PageLoader();
    }

    private void initAdapters() {
        // Four picture slots or one video slot. The picker call in onFragmentShown and the grid's
        // add cell both work from this limit minus the current count.
        int maxCount = pictureMode ? 4 : 1;
        mediaAdapter = new MediaGridAdapter(getActivityContext(), maxCount);
        mediaAdapter.setChangeListener(this);
        mediaGrid.setAdapter(mediaAdapter);
        mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // only the trailing "add" cell opens the picker or camera
                if (mediaAdapter.count() <= position) {
                    if (pictureMode) {
                        openPicturePicker(mediaAdapter.getMaxCount() - mediaAdapter.count());
                    } else {
                        openVideoCamera();
                    }
                }
            }
        });
        babyAdapter = new BabyAdapter(getActivityContext());
        babyAdapter.setHasStableIds(true);
        babyList.setLayoutManager(new LinearLayoutManagerExtend(babyList, LinearLayoutManager.VERTICAL, false));
        babyList.setAdapter(babyAdapter);
        // Keeps the select-all box in step with the list. It is checked only when the selected
        // count reaches the selectable count: 2 of 3 unchecks it and 3 of 3 checks it, and 0 of 0
        // also counts as checked. The observer then refreshes the submit button.
        babyAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (babyAdapter.getSelectedCount() < babyAdapter.countSelectable()) {
                    selectAllView.setChecked(false);
                } else {
                    selectAllView.setChecked(true);
                }
                updateSubmitState();
            }
        });
        // Tells the children list which media is being sent: 1 for pictures and 2 for videos, the
        // same values the gallery builders receive.
        babyAdapter.setMediaType(pictureMode ? 1 : 2);
        // Starts disabled; updateSubmitState enables it once there is media and at least one
        // selected child.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMedia();
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is toggled by hand first, so its new state decides whether all children
                // are selected or all are cleared.
                selectAllView.setChecked(!selectAllView.isChecked());
                if (selectAllView.isChecked()) {
                    babyAdapter.selectAll();
                } else {
                    babyAdapter.deselectAll();
                }
            }
        });
        // Loads the children given through setSelectedBabies, which therefore has to be called
        // before the view is created.
        babyAdapter.replaceItems(selectedBabies);
    }

    private void openPicturePicker(int count) {
        // Opens the multi-select gallery for pictures with a camera entry, capped at count. The
        // picks come back to onActivityResult under PICK_PICTURES_CODE.
        cn.finalteam.galleryfinal.GalleryFinal.openGallery(this, PICK_PICTURES_CODE, new cn.finalteam.galleryfinal.GalleryConfig.Builder()
                .setMaxSelectCount(count)
                .setMultiSelect(true)
                .setShowCamera(true)
                .setMediaType(1)
                .build());
    }

    private void openVideoPicker(int count) {
        // Works like the picture picker but uses media type 2 and a video size cap; its picks come
        // back under PICK_VIDEOS_CODE.
        cn.finalteam.galleryfinal.GalleryFinal.openGallery(this, PICK_VIDEOS_CODE, new cn.finalteam.galleryfinal.GalleryConfig.Builder()
                .setMaxSelectCount(count)
                .setMultiSelect(true)
                .setShowCamera(true)
                .setMediaType(2)
                .setVideoMaxSize(15000L)
                .build());
    }

    private void openVideoCamera() {
        // Records one video at 720p, low quality and 30 frames per second, with a maximum duration
        // of 10 and photo capture off. The file path comes back under CAPTURE_VIDEO_CODE.
        CaptureConfiguration.Builder specificConfig = new CaptureConfiguration.Builder(
                PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                PredefinedCaptureConfigurations.CaptureQuality.LOW);
        specificConfig.setMaxDuration(10);
        specificConfig.setFrameRate(30);
        specificConfig.setPhotoCapture(false);
        specificConfig.setPictureSize(-1, -1, 75);
        CameraActivity.startForResult(this, specificConfig.build(), CAPTURE_VIDEO_CODE);
    }

    @Override
    public void onDataChanged() {
        // Change hook of the media adapter. It does nothing when the fragment is detached.
        // Otherwise it passes the media count to the children list and refreshes the submit
        // button. When the count has dropped to 0 it closes the screen as cancelled; otherwise it
        // makes sure the view is visible.
        if (getActivityContext() == null) return;
        int count = mediaAdapter.count();
        babyAdapter.setSelectedCount(count);
        updateSubmitState();
        if (count <= 0) {
            onActivityBackPressed();
        } else {
            updateVisibility();
        }
    }

    public void updateVisibility() {
        if (getView() != null) {
            // INVISIBLE while there is no media and visible otherwise. The null check covers calls
            // made before the view is created or after it is destroyed.
            getView().setVisibility(mediaAdapter.count() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void submitMedia() {
        // Collects local paths in grid order and skips null items. uploadAndBind later matches
        // this same list against the upload results by path.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < mediaAdapter.count(); i++) {
            MediaInfo item = mediaAdapter.getItem(i);
            if (item == null) continue;
            paths.add(item.getPhotoPath());
        }
        // UI work in each callback is posted to uiHandler and skipped once the fragment is
        // detached. The loading dialog shown on start stays up through the JSON submission. It is
        // dismissed on upload failure, or when submitCollection succeeds or fails.
        uploader.loadList(paths, new UploadCallback() {
            @Override
            public void onStart() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivityContext() == null) return;
                        LoadingDialogHelper.show(getActivityContext());
                    }
                });
            }

            @Override
            public void onProgress(@Nullable UploadProgress... progresses) {

            }

            @Override
            public void onSuccess(@Nullable UploadResult... results) {
                // The binding request is built and sent right here in the callback, before the
                // success toast is posted.
                uploadAndBind(paths, results);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivityContext() == null) return;
                        ToastUtil.show(getActivityContext(), "上传成功.");
                    }
                });
            }

            @Override
            public void onFailure(@Nullable UploadResult... results) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivityContext() == null) return;
                        LoadingDialogHelper.dismiss();
                        ToastUtil.show(getActivityContext(), "上传失败, 请稍后重试.");
                    }
                });
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers return an ArrayList of MediaInfo under the same extra key. Any other extra
        // type is ignored, and a cancelled pick with null data adds nothing.
        if (requestCode == PICK_PICTURES_CODE) {
            if (data != null) {
                Serializable extra = data.getSerializableExtra("extra-args-selected-photos");
                if (extra instanceof ArrayList) {
                    for (MediaInfo mediaInfo : (ArrayList<MediaInfo>) extra) {
                        mediaAdapter.add(mediaInfo);
                    }
                }
            }
        } else if (requestCode == PICK_VIDEOS_CODE) {
            if (data != null) {
                Serializable extra = data.getSerializableExtra("extra-args-selected-photos");
                if (extra instanceof ArrayList) {
                    for (MediaInfo mediaInfo : (ArrayList<MediaInfo>) extra) {
                        mediaAdapter.add(mediaInfo);
                    }
                }
            }
        } else if (requestCode == CAPTURE_VIDEO_CODE) {
            if (data != null) {
                String filePath = data.getStringExtra("extra-args-output-file");
                // A captured video is kept only when its path is non-empty and it is not a photo.
                boolean isImage = data.getBooleanExtra("extra-args-output-type", false);
                if (!TextUtils.isEmpty(filePath) && !isImage) {
                    // The recorded file is wrapped in a MediaInfo so it sits in the grid like a
                    // picked item and is uploaded by its path.
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setPhotoPath(filePath);
                    mediaAdapter.add(mediaInfo);
                }
            }
        }
        // Runs after the results are added. If the grid is still empty, for example because the
        // user backed out of the first picker, onDataChanged closes the screen as cancelled;
        // otherwise the grid is redrawn.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivityContext() == null) return;
                if (mediaAdapter.count() <= 0) {
                    onDataChanged();
                } else {
                    mediaAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Must be called before the view is created. A later change does not alter the title, label or
     * limits already set up.
     */
    public void setPictureMode(boolean pictureMode) {
        this.pictureMode = pictureMode;
    }

    /**
     * Must be set before the view is created, because initAdapters loads this list into the
     * children list.
     */
    public void setSelectedBabies(ArrayList<CollectionInfoBean> selectedBabies) {
        this.selectedBabies = selectedBabies;
    }

    private void updateSubmitState() {
        // The label shows the selected count when it is positive; 2 selected gives 发送(已选中2人). The
        // button is enabled only when both the media count and the selected count are above 0.
        int total = mediaAdapter.count();
        int selected = babyAdapter.getSelectedCount();
        if (selected > 0) {
            submitButton.setText("发送(已选中" + selected + "人)");
        } else {
            submitButton.setText("发送");
        }
        if (selected == 0 || total == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void uploadAndBind(List<String> paths, UploadResult... results) {
        // Builds the binding body from the upload results. A map from path to URL lets each local
        // path find its URL. Paths with no URL are dropped, and if two results share a path the
        // later URL wins. Each kept file becomes one ActivityInfoBean and one files entry.
        JSONObject params = new JSONObject();
        JSONArray kidIds = new JSONArray();
        JSONArray files = new JSONArray();
        Map<String, String> urlMap = new HashMap<>();
        for (int i = 0; i < results.length; i++) {
            urlMap.put(results[i].getPath(), results[i].getUrl());
        }
        List<ActivityInfoBean> activityInfos = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            String url = urlMap.get(path);
            if (url == null) continue;
            // Every file in one send takes the type of the current mode.
            boolean isVideo = pictureMode ? false : true;
            ActivityInfoBean activityInfoBean = new ActivityInfoBean();
            activityInfoBean.setLocalFilePath(path);
            activityInfoBean.setFileUrl(url);
            activityInfoBean.setVideoFlag(isVideo);
            activityInfos.add(activityInfoBean);
            try {
                JSONObject file = new JSONObject();
                file.put("file_type", isVideo ? 3 : 2); // 3-视频, 2-图片
                file.put("file_url", url);
                files.put(file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The same ActivityInfoBean objects are added to every selected child, not copies. Videos
        // are inserted at the front, so a batch ends up reversed: [A] plus videos V1 and V2
        // becomes [V2, V1, A]. Pictures are appended in order.
        List<CollectionInfoBean> selectedItems = babyAdapter.getSelectedItems();
        if (selectedItems != null) {
            for (int i = 0; i < selectedItems.size(); i++) {
                CollectionInfoBean babyBean = selectedItems.get(i);
                List<ActivityInfoBean> activityList = babyBean.getActivityInfoList();
                if (activityList == null) {
                    activityList = new ArrayList<>();
                    babyBean.setActivityInfoList(activityList);
                }
                for (int j = 0; j < activityInfos.size(); j++) {
                    ActivityInfoBean activityInfoBean = activityInfos.get(j);
                    if (activityInfoBean.isVideoFlag()) {
                        activityList.add(0, activityInfoBean);
                    } else {
                        activityList.add(activityInfoBean);
                    }
                }
                // A child with an empty id still gets the media in its own list but is left out of
                // kid_ids.
                if (!TextUtils.isEmpty(babyBean.getId())) {
                    kidIds.put(babyBean.getId());
                }
            }
        }
        // The body has the shape {"kid_ids":[...],"files":[{"file_type":2,"file_url":...}]}. A
        // JSONException here only prints the stack trace, and the body is still submitted.
        try {
            params.put("kid_ids", kidIds);
            params.put("files", files);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitCollection(params.toString());
    }

    private void submitCollection(String params) {
        // On success the toast is shown and the activity is finished before the loading dialog is
        // dismissed. On error the dialog is dismissed and the fragment stays open.
        submitter.loadPage(params, new com.ralvitec.assess.framework.presenter.Callback<Object>() {
            @Override
            public void onComplete() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivityContext() == null) return;
                        LoadingDialogHelper.show(getActivityContext());
                    }
                });
            }

            @Override
            public void onSuccess(@Nullable Object response) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivityContext() == null) return;
                        ToastUtil.show(getActivityContext(), "提交成功.");
                        finishWithResult();
                        LoadingDialogHelper.dismiss();
                    }
                });
            }

            @Override
            public void onError(Throwable cause) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivityContext() == null) return;
                        ToastUtil.show(getActivityContext(), "提交失败, 请稍后重试.");
                        LoadingDialogHelper.dismiss();
                    }
                });
            }
        });
    }

    private void finishWithResult() {
        // Sends back selectedBabies, the list the host passed in, under extra-args-key-babies with
        // RESULT_OK, then finishes the host activity.
        Intent result = new Intent();
        result.putExtra("extra-args-key-babies", selectedBabies);
        getBaseActivity().setResult(Activity.RESULT_OK, result);
        getBaseActivity().finish();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Consumes back by returning true and asks for confirmation first. Only the positive
        // button leaves, through onActivityBackPressed; the negative button does nothing further.
        CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(getActivityContext(),
                getString(R.string.title_cancel_send_media),
                getString(pictureMode ? R.string.tip_cancel_send_pictures : R.string.tip_cancel_send_videos))
                .setCancelTextAndColor(getString(R.string.action_cancel),
                        ContextCompat.getColor(getActivityContext(), R.color.color_text_66))
                .setOkTextAndColor(getString(R.string.action_confirm),
                        ContextCompat.getColor(getActivityContext(), R.color.color_blue_light));
        dialog.setOnPositiveClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View v) {
                onActivityBackPressed();
            }
        });
        dialog.setOnNegativeClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View v) {
                // go on
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public boolean onActivityBackPressed() {
        // return canceled
        getBaseActivity().setResult(Activity.RESULT_CANCELED, new Intent());
        return super.onActivityBackPressed();
    }
}

/*
 * Shows a class's topic feed in a pull-to-refresh list, mixing topics from the server with rows
 * built from locally cached posts that are not yet uploaded. Every load goes through requestData:
 * offline it only rebuilds the local rows, while online it either fetches topics straight away
 * (refresh) or first runs fetchKindergartenInfo and checkViewPermission. fetchTopicList sends the
 * mode with the request, and requestCallback passes the answer to one of three handlers that
 * replace or extend classZoneItems, the list the adapter renders. The loading flag, the hasMore
 * flag and the lastId paging cursor are shared by all these paths. EventBus events re-merge the
 * local rows or reload after an upload, and lifecycle and visibility callbacks stop the adapter's
 * audio.
 */
package com.ralvitec.assess.practiceplan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.bean.babypadBean.BaseEvent;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.adapter.ClassZoneAdapter;
import com.ralvitec.assess.practiceplan.bean.ClassZoneInfo;
import com.ralvitec.assess.practiceplan.bean.ClassZoneResultData;
import com.ralvitec.assess.practiceplan.bean.FileItemInfo;
import com.ralvitec.assess.practiceplan.bean.PublishVisibilityEvent;
import com.ralvitec.assess.practiceplan.bean.UploadEvent;
import com.ralvitec.assess.practiceplan.bean.VideoInfo;
import com.ralvitec.assess.practiceplan.event.PracticePlanEvent;
import com.ralvitec.assess.practiceplan.manager.ClassZoneManager;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.service.view.pullview.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassZoneFragment extends RalvitecFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private PullRefreshLayout pullLayout;
    private ClassZoneAdapter adapter;
    /**
     * Backing list handed to ClassZoneAdapter in initViews; it is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the same instance.
     */
    private List<ClassZoneInfo> classZoneItems = new ArrayList<>();
    private String tag = ClassZoneFragment.class.getSimpleName();
    /**
     * Rows that loadLocalItems built from the local cache and inserted into classZoneItems, kept
     * so removeDeletedLocalItems can take exactly those rows out before they are rebuilt.
     */
    private List<ClassZoneInfo> localCacheItems = new ArrayList<>();
    private View reconnectButton;
    private View emptyView;
    private View noNetworkRoot;
    private TextView noPermissionView;
    private String topicType = "4";
    /**
     * Set while a topic request is in flight; requestData ignores new calls while it is true, so a
     * second pull or reconnect cannot start an overlapping request.
     */
    private boolean loading = false;
    /**
     * Mode values double as the request code passed to sendTypedRequest, and requestCallback
     * matches response.getCode() against them.
     */
    private final int MODE_INIT = 0;
    private final int MODE_REFRESH = 1;
    private final int MODE_LOAD_MORE = 2;
    /**
     * Cleared when a load-more answer has no topics; onRefresh sets it back to true, and
     * canLoadMore reads it to stop further paging.
     */
    private boolean hasMore = true;

    private KlassProvider klassProvider;

    public interface KlassProvider {
        Klass getCurrentKlass();
    }

    /**
     * Fails fast when the host does not implement KlassProvider, because fetchTopicList and
     * checkViewPermission call klassProvider without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof KlassProvider) {
            klassProvider = (KlassProvider) context;
        } else {
            throw new IllegalArgumentException("The context must implements " + KlassProvider.class.getCanonicalName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_class_zone, null);
        EventBus.getDefault().register(this);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
        // The first load runs once the views and listeners exist, because the response handlers
        // and state methods touch pullLayout and the overlay views.
        requestData(MODE_INIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageLoader.getInstance().resume();
        // Clears any refresh or load spinner that may have been left showing while the page was in
        // the background.
        finishRefresh();
    }

    //初始化view
    private void initViews() {
        reconnectButton = rootView.findViewById(R.id.tv_reconnect);
        noNetworkRoot = rootView.findViewById(R.id.no_network_root);
        noPermissionView = (TextView) rootView.findViewById(R.id.no_permission_view);
        noNetworkRoot.setVisibility(View.GONE);
        noPermissionView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.no_dynamic_root);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.class_zone_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ClassZoneAdapter(getActivity(), classZoneItems);
        recyclerView.setAdapter(adapter);
        pullLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_layout);
    }

    //设置监听
    private void setListeners() {
        reconnectButton.setOnClickListener(reconnectClickListener);
        pullLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public boolean canRefresh() {
                return super.canRefresh();
            }

            // Stops playback, re-enables paging and resets the cursor, so the refresh fetches from
            // the first page again.
            @Override
            public void onRefresh() {
                adapter.stopAllAudio();
                hasMore = true;
                pullLayout.setLoadHint(0, getString(R.string.pull_up_loading));
                lastId = "";
                requestData(MODE_REFRESH);
            }
        });
        pullLayout.setOnLoadListener(new PullRefreshLayout.LoadListener() {
            @Override
            public boolean canLoadMore() {
                return hasMore;
            }

            // Pages by the topic_id of the last row: for example, with rows ending in topic 57,
            // lastId becomes "57" and the server is asked for topics after it. An empty list sends
            // an empty cursor.
            @Override
            public void onLoadMore() {
                if (classZoneItems.size() <= 0) {
                    lastId = "";
                } else {
                    lastId = classZoneItems.get(classZoneItems.size() - 1).topic_id + "";
                }

                // Passes 2, which equals MODE_LOAD_MORE.
                requestData(2);
            }
        });
    }

    //停止刷新
    private void finishRefresh() {
        pullLayout.setRefreshing(false, 0);
        pullLayout.setLoading(false, 0);
    }

    //重新连接onClick事件监听
    private View.OnClickListener reconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestData(MODE_INIT);
        }
    };
    /**
     * Paging cursor sent as last_id; an empty string asks for the first page.
     */
    private String lastId = "";


    /**
     * 请求接口，模式包括 MODE_INIT(首次加载)， MODE_REFRESH,(刷新) MODE_LOAD_MORE(加载更多)
     */
    private void requestData(final int mode) {
        // Offline, no request is made; local cached rows are re-merged so unsent posts still
        // appear, and any spinner is closed.
        if (!NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            ToastUtil.show(getActivity(), getActivity().getString(R.string.network_unconnection).trim());
            if (!loading) {
                loading = true;
                //移除本地已上传的
                loadLocalItems();
                finishRefresh();
                loading = false;
            }
        } else {
            if (!loading) {
                // A load-more after the last page only shows the no-more-data hint and sends
                // nothing.
                if (mode == MODE_LOAD_MORE && !hasMore) {
                    pullLayout.setLoadHint(0, getString(R.string.no_more_data)).setLoading(false, 0);
                } else {
                    // A refresh skips fetchKindergartenInfo and the permission check and reuses
                    // the result of the earlier init load; init and reconnect go through both
                    // again.
                    if (mode == MODE_REFRESH) {
                        fetchTopicList(mode);
                    } else {
                        fetchKindergartenInfo(new LoadCallback() {
                            @Override
                            public void onStart() {
                                LoadingDialogHelper.show(getActivity());
                            }

                            @Override
                            public void onSuccess() {
                                LoadingDialogHelper.dismiss();
                                // If permission is denied, no topic request is sent and
                                // checkViewPermission has already shown the reason.
                                if (checkViewPermission()) {
                                    fetchTopicList(mode);
                                }
                            }

                            @Override
                            public void onFailure() {
                                LoadingDialogHelper.dismiss();
                                showNetworkError();
                            }
                        });
                    }
                }
            }
        }
    }

    private void fetchTopicList(final int mode) {
        // Marked busy before sending; requestCallback resets it on both success and failure.
        loading = true;
        // Only the init mode shows a blocking dialog and forces the first page; refresh and
        // load-more rely on the pull layout's own indicators.
        if (mode == 0) {
            LoadingDialogHelper.show(getActivity());
            lastId = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("topic_type", topicType);
        params.put("kid_id", "");
        // klass_id is left out entirely when there is no current class.
        if (klassProvider.getCurrentKlass() != null) {
            params.put("klass_id", String.valueOf(klassProvider.getCurrentKlass().id));
        }
        params.put("last_id", lastId);
        params.put("user_type", "1");
        // The mode goes into the request and the tag is what onDestroy cancels by.
        NetworkManager.getInstance().sendTypedRequest(
                0,
                String.format("%s/api/v2/topic/list", ApiUrls.getCircleUrl()),
                null, params, mode, tag, null, requestCallback);
    }

    /**
     * 请求结果
     */
    private ResponseListener requestCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            loading = false;

            if (response.getCode() == MODE_INIT) {
                handleInitResponse(response);
            }

            if (response.getCode() == MODE_REFRESH) {
                handleRefreshResponse(response);
            }

            if (response.getCode() == MODE_LOAD_MORE) {
                handleLoadMoreResponse(response);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            loading = false;
            LoadingDialogHelper.dismiss();
            showNetworkError();
            if (response.getCode() == MODE_LOAD_MORE) {
                pullLayout.setLoadHint(0, getString(R.string.loading_error)).setLoading(false, 0);
            }
            if (response.getCode() == MODE_REFRESH) {
                pullLayout.setRefreshHint(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
            }
        }

    };


    /**
     * 处理第一次加载的数据
     */
    private void handleInitResponse(ResponseBuilder response) {
        LoadingDialogHelper.dismiss();
        classZoneItems.clear();
        if (response.getExtra() != null) {
            String jsonStr = response.getExtra().toString();
            ClassZoneResultData result = JsonParser.getInstance().fromJson(jsonStr, ClassZoneResultData.class);
            if (result.topics != null && result.topics.size() > 0) {
                classZoneItems.addAll(result.topics);
            }

            //加上本地缓存的条目
            loadLocalItems();
            adapter.notifyDataSetChanged();
            if (classZoneItems.size() <= 0) {
                showEmptyState();
            } else {
                showContentState();
            }
        }
    }

    /**
     * 刷新操作
     */
    private void handleRefreshResponse(ResponseBuilder response) {
        classZoneItems.clear();
        if (response.getExtra() != null) {
            String jsonStr = response.getExtra().toString();
            ClassZoneResultData result = JsonParser.getInstance().fromJson(jsonStr, ClassZoneResultData.class);
            if (result.topics != null && result.topics.size() > 0) {
                classZoneItems.addAll(result.topics);
            }
            loadLocalItems();
            adapter.notifyDataSetChanged();

            if (classZoneItems.size() <= 0) {
                showEmptyState();
                pullLayout.setRefreshing(false, 0);
            } else {
                showContentState();
                pullLayout.setRefreshHint(R.mipmap.ic_pull_success, getString(R.string.refresh_success)).setRefreshing(false, 700);
            }
        } else {
            pullLayout.setRefreshHint(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
        }
    }

    /**
     * 加载更多
     */
    private void handleLoadMoreResponse(ResponseBuilder response) {
        if (response.getExtra() != null) {
            String jsonStr = response.getExtra().toString();
            ClassZoneResultData result = JsonParser.getInstance().fromJson(jsonStr, ClassZoneResultData.class);
            if (result.topics != null && result.topics.size() > 0) {
                classZoneItems.addAll(result.topics);
                finishRefresh();
            } else {
                //表示没数据了
                hasMore = false;
                pullLayout.setLoadHint(0, getString(R.string.no_more_data)).setLoading(false, 0);
            }
            adapter.notifyDataSetChanged();
            if (classZoneItems.size() <= 0) {
                showEmptyState();
            } else {
                showContentState();
            }
        } else {
            pullLayout.setLoadHint(0, getString(R.string.loading_error)).setLoading(false, 0);
        }

    }

    /**
     * Tells the listener of PublishVisibilityEvent whether to show publishing, using View.VISIBLE
     * or View.GONE.
     */
    private void postPublishVisibility(int visible) {
        PublishVisibilityEvent event = new PublishVisibilityEvent();
        event.visible = visible;
        EventBus.getDefault().post(event);
    }


    @Override
    public void onDestroy() {
        loading = false;
        // Cancels any list request sent under tag, so its answer does not reach this page.
        NetworkManager.getInstance().cancel(tag);
        ClassZoneManager.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        classZoneItems.clear();
    }


    /**
     * 移除本地条目
     */
    private void removeDeletedLocalItems() {
        if (localCacheItems.size() > 0 && classZoneItems != null && classZoneItems.size() > 0) {
            for (int i = 0; i < localCacheItems.size(); i++) {
                if (classZoneItems.contains(localCacheItems.get(i))) {
                    classZoneItems.remove(localCacheItems.get(i));
                }
            }
            localCacheItems.clear();
        }
    }


    /**
     * EventBus事件接收，刷新列表
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof PracticePlanEvent) {
            loadLocalItems();//再次加载本地未上传完成的
        }
        if (event instanceof UploadEvent) {
            adapter.stopAllAudio();
            classZoneItems.clear();
            adapter.notifyDataSetChanged();
            requestData(MODE_INIT);//上传成功，从接口加载数据
        }
    }


    /**
     * Builds one feed row per cached post and inserts each at index 0, so cache order [A, B, C]
     * ends up shown as C, B, A above the server topics.
     */
    private void loadLocalItems() {
        removeDeletedLocalItems();//移除已上传完成从本地移除的条目

        ArrayList<VideoInfo> localItems = LocalVideoStore.getCachedVideos();
        if (localItems != null && localItems.size() > 0) {
            for (int i = 0; i < localItems.size(); i++) {
                VideoInfo localCacheItem = localItems.get(i);
                ClassZoneInfo classZoneInfo = new ClassZoneInfo();
                // itemnum serves both as the row's local id and, below, as epoch milliseconds; a
                // non-numeric value makes Long.parseLong throw.
                classZoneInfo.localCacheRecordId = localCacheItem.itemnum;
                classZoneInfo.isLocalCache = true;
                classZoneInfo.message = localCacheItem.desc;

                SimpleDateFormat dataftm = new SimpleDateFormat("yyyy-MM-dd");
                Date localCacheDate = new Date(Long.parseLong(localCacheItem.itemnum));
                String localCacheDateFormat = dataftm.format(localCacheDate).trim();
                Date now = new Date();
                String currentDateFormat = dataftm.format(now).trim();
                // Compares calendar days as yyyy-MM-dd strings: an item cached at 09:15 today
                // shows the today label plus "09:15", while one from an earlier day shows the full
                // date and time.
                if (currentDateFormat.equals(localCacheDateFormat)) {//当前时间当天的
                    dataftm = new SimpleDateFormat("HH:mm");
                    classZoneInfo.create_time = getString(R.string.today) + "  " + dataftm.format(localCacheDate);
                } else {
                    dataftm = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    classZoneInfo.create_time = dataftm.format(localCacheDate);
                }
                // A missing type stays -1 and falls to the default branch, which keeps only the
                // labels; a non-numeric type makes parseInt throw.
                int type = -1;
                if(!TextUtils.isEmpty(localCacheItem.type)){
                    type = Integer.parseInt(localCacheItem.type);
                }
                switch (type) {
                    case 1:
                        fillAudioFiles(classZoneInfo, localCacheItem);
                        break;
                    case 2:
                        fillImageFiles(classZoneInfo, localCacheItem);
                        break;
                    case 3:
                        fillVideoFiles(classZoneInfo, localCacheItem);
                        break;
                    default:
                        if (localCacheItem.labelsList != null && localCacheItem.labelsList.size() > 0) {
                            classZoneInfo.labels = localCacheItem.labelsList;
                        }
                        break;
                }

                // Recorded so the next removeDeletedLocalItems call can remove this row again.
                localCacheItems.add(classZoneInfo);
                classZoneItems.add(0, classZoneInfo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one audio file entry from the first picture record; picList must hold at least one
     * entry, otherwise get(0) throws.
     */
    private void fillAudioFiles(ClassZoneInfo classZoneInfo, VideoInfo localCacheItem) {
        classZoneInfo.files = new ArrayList<>();
        FileItemInfo fileItemInfo = new FileItemInfo();
        fileItemInfo.file_type = 1;//1 音频，2:图片
        fileItemInfo.file = localCacheItem.picList.get(0).audiopath;
        fileItemInfo.isLocalCache = true;
        fileItemInfo.duration = localCacheItem.voiceTime;
        if (localCacheItem.labelsList != null && localCacheItem.labelsList.size() > 0) {
            classZoneInfo.labels = localCacheItem.labelsList;
        }
        classZoneInfo.files.add(fileItemInfo);
    }

    /**
     * Builds one image file entry per picture; labels are only set when picList has at least one
     * entry, because they are assigned inside the loop.
     */
    private void fillImageFiles(ClassZoneInfo classZoneInfo, VideoInfo localCacheItem) {
        classZoneInfo.files = new ArrayList<>();
        for (VideoInfo.PictureBeean pic : localCacheItem.picList) {
            FileItemInfo fileItemInfo = new FileItemInfo();
            fileItemInfo.file_type = 2;//1 音频，2:图片
            fileItemInfo.file = pic.picPath;
            fileItemInfo.isLocalCache = true;
            if (localCacheItem.labelsList != null && localCacheItem.labelsList.size() > 0) {
                classZoneInfo.labels = localCacheItem.labelsList;
            }
            classZoneInfo.files.add(fileItemInfo);
        }
    }

    /**
     * Builds one video file entry from the first picture record's video path; like the audio case,
     * it needs a non-empty picList.
     */
    private void fillVideoFiles(ClassZoneInfo classZoneInfo, VideoInfo localCacheItem) {
        classZoneInfo.files = new ArrayList<>();
        FileItemInfo fileItemInfo = new FileItemInfo();
        fileItemInfo.file_type = 3;//1 音频，2:图片,3:视频
        fileItemInfo.file = localCacheItem.picList.get(0).videopath;
        fileItemInfo.isLocalCache = true;
        if (localCacheItem.labelsList != null && localCacheItem.labelsList.size() > 0) {
            classZoneInfo.labels = localCacheItem.labelsList;
        }
        classZoneInfo.files.add(fileItemInfo);
    }


    /**
     * Only changes the topic_type used by the next request; nothing is re-fetched here, and
     * playback is stopped.
     */
    public void setTopicType(String topicType) {
        this.topicType = topicType;
        pausePlayback();
    }

    @Override
    public void onStop() {
        adapter.stopAllAudio();
        super.onStop();
    }


    /**
     * The adapter null check lets this run before onCreateView has built the list.
     */
    public void onJump() {
        if (adapter != null) {
            adapter.stopAllAudio();
        }
    }

    /**
     * 检查会员，角色
     */
    private boolean checkViewPermission() {
        String userId = UserSession.getUserId(getActivityContext());
        int userRoleCode = UserSession.getRoleTypeCode(getActivityContext());
        Klass klass = klassProvider.getCurrentKlass();
        if (userRoleCode == UserRole.TEACHER.getType() && (klass == null || !klass.isOwner(userId))) {
            //提示不是班主任，不能看到所有班级信息
            showErrorMessage(getString(R.string.class_circle_no_permission_look));
            postPublishVisibility(View.GONE);
            return false;
        } else if (!hasRoleGroupOne()) {//不是第一组，是否有权限
            showErrorMessage(String.format(getString(R.string.circle_buy_notify), getString(R.string.circle_evaluation_synthesize)));
            postPublishVisibility(View.GONE);
            return false;
        } else {
            //显示可用视图
            showContentState();
            postPublishVisibility(View.VISIBLE);
            return true;
        }
    }


    public void pausePlayback() {
        onJump();
    }

    /**
     * 主界面此页面被遮挡时，暂停语音播放
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stops audio only on hiding; nothing restarts it when the page is shown again.
        if (hidden) {
            onJump();
        }
        super.onHiddenChanged(hidden);
    }

    /******************************
     * 界面状态
     *****************************/
    //显示网络错误
    private void showNetworkError() {
        noPermissionView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noNetworkRoot.setVisibility(View.VISIBLE);
    }

    //显示空列表提示
    private void showEmptyState() {
        noPermissionView.setVisibility(View.GONE);
        noNetworkRoot.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    //显示错误提示
    private void showErrorMessage(String message) {
        noPermissionView.setVisibility(View.GONE);
        noNetworkRoot.setVisibility(View.GONE);
        // The text is set before the view is made visible, so the previous message is never shown.
        noPermissionView.setText(message);
        noPermissionView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every overlay so only the list remains visible.
     */
    private void showContentState() {
        noPermissionView.setVisibility(View.GONE);
        noNetworkRoot.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
}

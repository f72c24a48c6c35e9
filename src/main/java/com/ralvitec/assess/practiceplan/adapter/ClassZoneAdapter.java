/*
 * Shows a feed of posts in a RecyclerView, each with the publisher's avatar, name and age, the
 * post time, labels, likes, text, and then an image grid with an audio list, a video thumbnail, or
 * nothing more. RecyclerView first calls getItemViewType, which classifies a post only once,
 * stores the type on it and splits its files into pictures and audios; onCreateViewHolder and
 * onBindViewHolder then pick the layout and fill it through createHolder and fillHolder. Click
 * listeners read the row index from view tags and send like, unlike or delete requests, whose
 * callbacks change the shared classZoneInfos list and refresh the rows. playingPosition carries
 * the chosen row from the delete click to the dialog's confirm, and audioAdapters lets
 * stopAllAudio refresh every audio list.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.IntentUtils;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.activity.PicPreviewActivity;
import com.ralvitec.assess.practiceplan.activity.VisibleActivity;
import com.ralvitec.assess.practiceplan.bean.ClassZoneInfo;
import com.ralvitec.assess.practiceplan.bean.FileItemInfo;
import com.ralvitec.assess.practiceplan.bean.HadGoodInfo;
import com.ralvitec.assess.practiceplan.bean.KidInfo;
import com.ralvitec.assess.practiceplan.bean.LikeInfo;
import com.ralvitec.assess.practiceplan.bean.VideoInfo;
import com.ralvitec.assess.practiceplan.action.FileOpenAction;
import com.ralvitec.assess.practiceplan.manager.ClassZoneManager;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.service.view.ScrollGridView;
import com.ralvitec.assess.service.view.ScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassZoneAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in createHolder and fillHolder;
     * info.type holds -1 until a post is first classified.
     */
    private final int picType = 0;
    private final int textType = 2;
    private final int videoType = 1;
    /**
     * Request tags passed with the like, unlike and delete calls to NetworkManager.
     */
    private final String likeTag = "like_tag";
    private final String unlikeTag = "unlike_tag";
    private final String deleteDynamicTag = "delete_dynamic_tag";

    /**
     * Current user's details, read once in the constructor; they default to empty strings or 0
     * when there is no session bean, so the equals checks against userId still run.
     */
    private String userNickname = "";
    private String userId = "";
    private String userAvatar = "";
    private int userGender = 0;

    private Context context;
    private List<ClassZoneInfo> classZoneInfos;
    /**
     * Collects the AudioItemAdapter of each PicViewHolder as it is created, so stopAllAudio can
     * refresh every audio list on screen; it only grows, once per holder created.
     */
    private List<AudioItemAdapter> audioAdapters = new ArrayList<>();
    /**
     * Index of the row whose delete button was last pressed, read by deleteConfirmListener; -1
     * means no row is chosen.
     */
    private int playingPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from createHolder is a ClassZoneViewHolder or one of its subclasses, so
        // this cast holds for all three view types.
        ClassZoneViewHolder h = (ClassZoneViewHolder) holder;
        fillHolder(h, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the removals and like toggles below
     * change the caller's data too.
     */
    public ClassZoneAdapter(Context context, List<ClassZoneInfo> classZoneInfos) {
        this.context = context;
        this.classZoneInfos = classZoneInfos;

        OAuthBean bean = UserSession.getOAuth(context);
        if (bean != null) {
            userNickname = bean.getUserNickName();
            // Falls back to the mobile number when the nickname is empty or is the literal text
            // "null"; this name is shown for local rows and sent as liker_name when liking.
            if (TextUtils.isEmpty(userNickname) || "null".equalsIgnoreCase(userNickname)) {
                userNickname = bean.getUserMobile();
            }
            userId = bean.getUserId();
            userAvatar = bean.getUserAvatar();
            userGender = bean.getUserGender();
        }
        // Trimmed so that later equals checks against ids built with "" + number are not thrown
        // off by surrounding whitespace.
        userNickname = trimOrEmpty(userNickname);
        userId = trimOrEmpty(userId);
    }

    public ClassZoneViewHolder createHolder(ViewGroup parent, int viewType) {
        ClassZoneViewHolder viewHolder = null;

        // Any view type other than the three codes leaves viewHolder null.
        switch (viewType) {
            case picType:
                View contentView = LayoutInflater.from(context).inflate(
                        R.layout.class_zone_pic_type_item, parent, false);
                viewHolder = new PicViewHolder(contentView);
                break;
            case videoType:
                View videoView = LayoutInflater.from(context).inflate(
                        R.layout.class_zone_video_type_item, parent, false);
                viewHolder = new VideoViewHolder(videoView);
                break;
            case textType:
                View textView = LayoutInflater.from(context).inflate(
                        R.layout.class_zone_text_type_item, parent, false);
                viewHolder = new ClassZoneViewHolder(textView);
                break;
        }

        return viewHolder;
    }

    /**
     * 统计点赞数并拼接点赞人列表（当前用户的点赞单独记录）
     */
    private void updateLikes(ClassZoneInfo info) {
        // Sets isLike, userLikeInfo, likesStr and likeNum from info.likes; likeNum counts only
        // other people's likes, and fillHolder adds one back when isLike is true. Example: likes
        // from the current teacher, A (type 1) and B (type 2) give isLike true, likesStr "A、B"
        // plus the the_parent text after B, and likeNum 2, which is then shown as 3.
        info.likesStr = "";
        if (info.likes != null && info.likes.size() > 0) {
            for (int i = 0; i < info.likes.size(); i++) {
                LikeInfo like = info.likes.get(i);
                if (like == null) {
                    continue;
                }
                // A like is the current user's own only when its teacher_id, as text, equals
                // userId and liker_type is 1; that like is left out of likesStr and kept in
                // userLikeInfo, which gives unlikeTopic its like_id.
                if (userId.equals(like.teacher_id + "") && like.liker_type == 1) {
                    info.isLike = true;
                    info.userLikeInfo = like;
                } else {
                    if (!TextUtils.isEmpty(info.likesStr)) {
                        info.likesStr += "、";
                    }
                    // liker_type 2 marks a parent's like, so the the_parent string is added after
                    // the name.
                    if (like.liker_type == 2) {
                        info.likesStr += trimOrEmpty(like.liker_name +
                                context.getString(R.string.the_parent));
                    } else {
                        info.likesStr += trimOrEmpty(like.liker_name);
                    }
                }
            }
        }

        // With the user's own like removed from the count, likeNum is size minus one; when likes
        // is null, likeNum keeps whatever value it had.
        if (info.likes != null && info.isLike) {
            info.likeNum = info.likes.size() - 1;
        } else if (info.likes != null) {
            info.likeNum = info.likes.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        ClassZoneInfo info = classZoneInfos.get(position);
        // Only posts still at -1 are classified and have their likes counted, so updateLikes and
        // the file split run once per post and not on every scroll; after that the stored type is
        // returned as it is.
        if (info.type == -1) {
            updateLikes(info);
            if (info.files == null || info.files.size() == 0) {
                info.type = this.textType;
                return this.textType;
            }
            // Only the first file decides between video and picture layout; a post whose first
            // file has file_type 3 uses the video layout.
            if (info.files.get(0).file_type == 3) {
                info.type = this.videoType;
                return this.videoType;
            } else {
                info.type = this.picType;
                if (info.audios == null) {
                    info.audios = new ArrayList<>();
                }
                if (info.pics == null) {
                    info.pics = new ArrayList<>();
                }
                // The audio and picture lists hold the same FileItemInfo objects as files, which
                // is why stopAllAudio can clear playing flags by walking files; files of any other
                // type go into neither list.
                for (int j = 0; j < info.files.size(); j++) {
                    // file_type  1  音频
                    // file_type  2  图片
                    if (info.files.get(j).file_type == 1) {
                        info.audios.add(info.files.get(j));
                    } else if (info.files.get(j).file_type == 2) {
                        info.pics.add(info.files.get(j));
                    }
                }
                return this.picType;
            }
        }
        return info.type;
    }

    public void fillHolder(ClassZoneViewHolder holder, int position) {
        // The row index is stored as the tag on each button so the shared click listeners can look
        // the post up with v.getTag().
        holder.rangeButton.setTag(position);
        holder.likeButton.setTag(position);
        holder.deleteButton.setTag(position);

        ClassZoneInfo info = classZoneInfos.get(position);
        KidInfo publisher_info = info.publisher_info;

        // 显示头像信息
        if (info.isLocalCache) {
            holder.nameText.setText(userNickname);
            holder.ageText.setText("");
            holder.ageText.setVisibility(View.GONE);
            int default_avatar = (userGender == 2 ?
                    R.drawable.default_avatar_girl : R.drawable.default_avatar_boy);
            if (!TextUtils.isEmpty(userAvatar)) {
                ImageDisplayHelper.getInstance().displayImage(userAvatar, holder.avatar, default_avatar, default_avatar);
            } else {
                holder.avatar.setImageResource(default_avatar);
            }
        } else if (publisher_info != null) {
            holder.nameText.setText(trimOrEmpty(publisher_info.name));
            // No age is shown on the current user's own posts.
            if (("" + info.publisher).equals(userId)) {
                holder.ageText.setText("");
                holder.ageText.setVisibility(View.GONE);
            } else {
                // Splits age_month into years and months and leaves out a part that is zero.
                // Example: 14 gives "1" plus the year text and "2" plus the month text, 12 gives
                // the year part only, and 0 gives an empty label.
                String ageString = publisher_info.age_month / 12 == 0 ? "" : publisher_info.age_month / 12
                        + context.getString(R.string.year);
                String monthString = publisher_info.age_month % 12 == 0 ? "" : publisher_info.age_month % 12
                        + context.getString(R.string.single_month);

                holder.ageText.setText(ageString + monthString);
                holder.ageText.setVisibility(View.VISIBLE);
            }

            int defaultAvatar;

            // publisher_type 1 is a teacher and uses the adult placeholders; any other type uses
            // the child ones, and gender 2 selects the female or girl image.
            if (info.publisher_type == 1) { // 老师
                if (publisher_info.gender == 2) {
                    defaultAvatar = R.drawable.default_avatar_female;
                } else {
                    defaultAvatar = R.drawable.default_avatar_male;
                }
            } else {
                if (publisher_info.gender == 2) {
                    defaultAvatar = R.drawable.default_avatar_girl;
                } else {
                    defaultAvatar = R.drawable.default_avatar_boy;
                }
            }

            if (!TextUtils.isEmpty(publisher_info.avatar)) {
                ImageDisplayHelper.getInstance().displayImage(publisher_info.avatar,
                        holder.avatar, defaultAvatar, defaultAvatar);
            } else {
                holder.avatar.setImageResource(defaultAvatar);
            }
        } else {
            holder.nameText.setText("");
            holder.ageText.setText("");
            holder.ageText.setVisibility(View.GONE);
            holder.avatar.setImageResource(info.publisher_type == 1 ?
                    R.drawable.default_avatar_male : R.drawable.default_avatar_boy);
        }

        // 显示时间
        if (info.isLocalCache) {
            // Local posts store create_time ready to show, so it is not parsed.
            holder.timeText.setText(info.create_time);
        } else {
            // Server times are parsed as GMT after cutting off everything from the first "." (the
            // fractional seconds), then formatted in the device's default zone. When that local
            // day matches today, the text is the today string plus HH:mm; otherwise it is the full
            // date and time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(info.create_time.split("[.]")[0]);
                if (trimOrEmpty(sdf2.format(date))
                        .equals(trimOrEmpty(sdf2.format(new Date())))) {
                    sdf2 = new SimpleDateFormat("HH:mm");
                    holder.timeText.setText(context.getString(R.string.today)
                            + "  " + sdf2.format(date));
                } else {
                    sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    holder.timeText.setText(sdf2.format(date));
                }
            } catch (ParseException e) {
                holder.timeText.setText("");
                e.printStackTrace();
            }
        }

        // 标签
        holder.labels.clear();
        if (info.labels != null && info.labels.size() > 0) {
            holder.labels.addAll(info.labels);
        }
        holder.labelAdapter.notifyDataSetChanged();
        holder.labelGrid.forceLayout();

        // 点赞信息
        if (info.isLike) {
            // The count shown adds one for the user's own like, which likeNum does not include,
            // and the user's name is put first in the list of people who liked the post.
            holder.likeButton.setImageResource(R.drawable.ic_good_selected);
            holder.likeCountText.setText("" + (info.likeNum + 1));
            if (TextUtils.isEmpty(info.likesStr)) {
                holder.likePersonsText.setText("\t\t\t" + userNickname);
            } else {
                holder.likePersonsText.setText("\t\t\t" + userNickname + "、" + info.likesStr);
            }
        } else {
            holder.likeButton.setImageResource(R.drawable.ic_good_normal);
            // A zero count on a post the user has not liked shows an empty text instead of "0".
            holder.likeCountText.setText(info.likeNum == 0 ? "" : "" + info.likeNum);
            holder.likePersonsText.setText("\t\t\t" + info.likesStr);
        }

        // The row of people who liked the post is hidden only when nobody else liked it and the
        // user has not liked it either.
        if (TextUtils.isEmpty(info.likesStr) && !info.isLike) {
            holder.likePersonsRoot.setVisibility(View.GONE);
        } else {
            holder.likePersonsRoot.setVisibility(View.VISIBLE);
        }

        // 内容
        holder.contentText.setText(trimOrEmpty(info.message));

        // 权限
        if (info.isLocalCache) {
            // Local posts are not on the server yet, so liking and the visibility setting are
            // hidden and only delete is offered.
            holder.likeButton.setVisibility(View.INVISIBLE);
            holder.likeCountText.setVisibility(View.INVISIBLE);
            holder.rangeButton.setVisibility(View.INVISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.likeButton.setVisibility(View.VISIBLE);
            holder.likeCountText.setVisibility(View.VISIBLE);
            // Visibility and delete are offered only on posts the current user published as a
            // teacher (publisher_type 1).
            if (("" + info.publisher).equals(userId)
                    && info.publisher_type == 1) {
                holder.rangeButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.rangeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            }
        }

        switch (info.type) {
            case picType:
                PicViewHolder h = (PicViewHolder) holder;
                // The holder is stored as the grid's tag so picClickListener can reach this
                // holder's picture list through parent.getTag().
                h.picGrid.setTag(h);

                // Both lists are cleared and refilled on every bind because a recycled holder may
                // still hold another post's files.
                h.pics.clear();
                if (info.pics != null && info.pics.size() > 0) {
                    h.pics.addAll(info.pics);
                }
                h.picAdapter.notifyDataSetChanged();
                h.picGrid.forceLayout();

                h.audios.clear();
                if (info.audios != null && info.audios.size() > 0) {
                    h.audios.addAll(info.audios);
                }
                h.audioAdapter.notifyDataSetChanged();
                h.audioList.forceLayout();

                break;
            case videoType:
                VideoViewHolder vh = (VideoViewHolder) holder;
                if (vh.videoPic != null) {
                    // The row index is stored as the thumbnail's tag for onPlayClick.
                    vh.videoPic.setTag(position);
                }
                break;
        }
    }

    /**
     * Base holder shared by all three layouts; it finds the header, action, like, content and
     * label views and attaches the button listeners.
     */
    class ClassZoneViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView ageText;
        TextView timeText;

        ImageView rangeButton;
        ImageView deleteButton;
        ImageView likeButton;
        TextView likeCountText;

        View likePersonsRoot;
        TextView likePersonsText;

        TextView contentText;

        ScrollGridView labelGrid;
        List<String> labels = new ArrayList<>();
        LabelAdapter labelAdapter;

        public ClassZoneViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            avatar = (CircleImageView) itemView
                    .findViewById(R.id.class_zone_item_head_icon);
            nameText = (TextView) itemView
                    .findViewById(R.id.class_zone_item_head_name);
            ageText = (TextView) itemView
                    .findViewById(R.id.class_zone_item_head_age);
            timeText = (TextView) itemView
                    .findViewById(R.id.class_zone_item_head_time);

            rangeButton = (ImageView) itemView
                    .findViewById(R.id.class_zone_item_function_range);
            deleteButton = (ImageView) itemView
                    .findViewById(R.id.class_zone_item_function_delete);
            likeButton = (ImageView) itemView
                    .findViewById(R.id.class_zone_item_function_good);
            likeCountText = (TextView) itemView
                    .findViewById(R.id.class_zone_item_function_num);

            likePersonsRoot = itemView
                    .findViewById(R.id.class_zone_item_good_persons_root);
            likePersonsText = (TextView) itemView
                    .findViewById(R.id.class_zone_item_good_persons_tv);

            contentText = (TextView) itemView
                    .findViewById(R.id.class_zone_item_content);

            labelGrid = (ScrollGridView) itemView
                    .findViewById(R.id.class_zone_item_lable_gridview);
            // Each holder has its own LabelAdapter fed from its own labels list, which fillHolder
            // refills on every bind.
            labelAdapter = new LabelAdapter(context);
            labelAdapter.setItems(labels);
            labelGrid.setAdapter(labelAdapter);

            // The listener fields below are set up by field initializers, which run before this
            // constructor body, so they are not null when attached here.
            rangeButton.setOnClickListener(visibleClickListener);
            likeButton.setOnClickListener(likeClickListener);
            deleteButton.setOnClickListener(deleteClickListener);
        }

        private View.OnClickListener visibleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row index set in fillHolder; the post's topic_id is passed to
                // VisibleActivity.
                int position = (int) v.getTag();

                Intent intent = new Intent(context, VisibleActivity.class);
                intent.putExtra("topic_id",
                        classZoneInfos.get(position).topic_id);
                context.startActivity(intent);
            }
        };

        private View.OnClickListener likeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Sends a like or an unlike according to the post's current isLike; the flag
                // itself only changes later, in the request's callback.
                if (!classZoneInfos.get(position).isLike) {
                    likeTopic(position);
                } else {
                    unlikeTopic(position);
                }
            }
        };

        // 删除弹框确认按钮
        private OnViewClickListener deleteConfirmListener = new OnViewClickListener() {
            @Override
            public void onClick(View view) {

                // Does nothing if no row was chosen or if the list has become shorter than the
                // stored index since the delete button was pressed.
                if (playingPosition == -1 || classZoneInfos.size()
                        <= (playingPosition)) {
                    return;
                }
                // Any audio playing is stopped before the row is removed.
                stopAllAudio();
                if (classZoneInfos.get(playingPosition).isLocalCache) { // 本地缓存
                    boolean isDeleteSuccess = false;
                    ArrayList<VideoInfo> locals = LocalVideoStore.getLocalVideos();
                    if (locals != null && locals.size() > 0) {
                        LoadingDialogHelper.show(context);
                        for (int i = 0; i < locals.size(); i++) {
                            // Finds the stored local record whose itemnum matches the post's
                            // localCacheRecordId and deletes its file under the local cache path,
                            // named "pic" followed by itemnum; only the first match is used.
                            if (locals.get(i).itemnum.equals(classZoneInfos.get(playingPosition).localCacheRecordId)) {
                                File videoFile = new File(AppConfig.LOCAL_CACHE_PATH
                                        + File.separator + "pic" + locals.get(i).itemnum);
                                if (videoFile.exists()) {
                                    try {
                                        LocalVideoStore.deleteFile(videoFile);
                                        isDeleteSuccess = true;
                                    } catch (Exception e) {
                                        isDeleteSuccess = false;
                                    }
                                }
                                break;
                            }
                        }
                        // The row is removed only after its file was deleted; a missing file or a
                        // failed delete leaves the row and shows the failure message, and the list
                        // is refreshed in either case.
                        if (isDeleteSuccess) {
                            classZoneInfos.remove(playingPosition);
                        } else {
                            ToastUtil.show(context, context.getString(R.string.delete_fail));
                        }
                        notifyDataSetChanged();
                        LoadingDialogHelper.dismiss();
                    } else {
                        ToastUtil.show(context, context.getString(R.string.delete_fail));
                    }
                } else { // 网络动态
                    // Server posts are deleted by request, and the row is removed later in
                    // deleteCallback.
                    deleteTopic(playingPosition);
                    playingPosition = -1;
                }
            }
        };

        private View.OnClickListener deleteClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Remembers the row for the confirm handler, because the dialog's OK listener is
                // shared and gets no position of its own.
                playingPosition = position;
                CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(
                        context, context.getString(R.string.notify_title),
                        context.getString(R.string.sure_delete_dynamic));
                dialog.setOkListener(deleteConfirmListener);
                dialog.show();
            }
        };
    }

    /**
     * Shows the no-network message without sending anything when offline; otherwise it shows the
     * loading dialog and sends the delete request for the post's topic_id under the circle base
     * URL.
     */
    private void deleteTopic(int position) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtil.show(context, context.getString(R.string.network_unconnection));
        } else {
            LoadingDialogHelper.show(context);
            Map<String, String> params = new HashMap<>();
            NetworkManager.getInstance().sendRequest(String.format("%s/api/v2/topic/delete/%s",
                    ApiUrls.getCircleUrl(),
                    classZoneInfos.get(position).topic_id),
                    null, "1", 0, deleteDynamicTag, null, deleteCallback(position));
        }
    }

    /**
     * The index is captured when the request is sent. A null result or a null extra shows the
     * failure message; any other result removes the row and refreshes the whole list, since the
     * index of every row after it changes.
     */
    private ResponseListener deleteCallback(final int position) {
        return new ResponseListener() {
            @Override
            public void onSuccess(ResponseBuilder result) {
                LoadingDialogHelper.dismiss();
                if (result == null || result.getExtra() == null) {
                    ToastUtil.show(context, context.getString(R.string.operate_fail));
                } else {
                    classZoneInfos.remove(position);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ResponseBuilder result) {
                LoadingDialogHelper.dismiss();
                ToastUtil.show(context, context.getString(R.string.operate_fail));
            }
        };
    }

    /**
     * Sends the post's topic id, the user's name and liker_type 1 as a JSON body to the like
     * endpoint.
     */
    private void likeTopic(int position) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtil.show(context, context.getString(R.string.network_unconnection));
        } else {

            ClassZoneInfo info = classZoneInfos.get(position);

            Map<String, String> params = new HashMap<>();
            params.put("topic", info.topic_id + "");
            params.put("liker_name", userNickname);
            params.put("liker_type", "1");

            NetworkManager.getInstance().sendMapAsJsonRequest(String.format(
                    "%s/api/v2/topic/like", ApiUrls.getCircleUrl()), null, params,
                    0, likeTag, null, likeCallback(position));
        }
    }

    /**
     * Reads the body as JSON. With code 100, the topic_like of the HadGoodInfo parsed from it is
     * kept as userLikeInfo so a later unlike can send its like_id, isLike is flipped and only that
     * row is redrawn. Any other code changes nothing.
     */
    private ResponseListener likeCallback(final int position) {
        return new ResponseListener() {
            @Override
            public void onSuccess(ResponseBuilder result) {
                LoadingDialogHelper.dismiss();
                if (result == null || result.getExtra() == null) {
                    return;
                }
                String json = result.getExtra().toString();
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject jb = new JSONObject(json);
                    if (jb.getInt("code") == 100) {
                        HadGoodInfo hgi = JsonParser.getInstance().parse(json, HadGoodInfo.class);
                        classZoneInfos.get(position).userLikeInfo = hgi.topic_like;
                        ClassZoneInfo clazzInfo = classZoneInfos.get(position);
                        clazzInfo.isLike = !clazzInfo.isLike;
                        notifyItemChanged(position);
                    }
                } catch (JSONException e) {
                    // When the body does not have the code layout, it is parsed as a plain
                    // LikeInfo and the post is marked in the same way.
                    LikeInfo likeInfo = JsonParser.getInstance().parse(json, LikeInfo.class);
                    classZoneInfos.get(position).userLikeInfo = likeInfo;
                    ClassZoneInfo clazzInfo = classZoneInfos.get(position);
                    clazzInfo.isLike = !clazzInfo.isLike;
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(ResponseBuilder result) {
                LoadingDialogHelper.dismiss();
            }
        };
    }

    /**
     * like_id is sent only when userLikeInfo is known, either from updateLikes or from an earlier
     * like response.
     */
    private void unlikeTopic(int position) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtil.show(context, context.getString(R.string.network_unconnection));
        } else {
            ClassZoneInfo info = classZoneInfos.get(position);

            Map<String, String> params = new HashMap<>();
            if (info.userLikeInfo != null) {
                params.put("like_id", info.userLikeInfo.like_id + "");
            }
            params.put("liker_type", "1");

            NetworkManager.getInstance().sendMapAsJsonRequest(String.format(
                    "%s/api/v2/topic/unlike", ApiUrls.getCircleUrl()), null, params,
                    0, unlikeTag, null, unlikeCallback(position));
        }
    }

    /**
     * Any non-empty response body flips isLike back, without checking a result code, and refreshes
     * the whole list.
     */
    private ResponseListener unlikeCallback(final int position) {
        return new ResponseListener() {
            @Override
            public void onSuccess(ResponseBuilder result) {
                LoadingDialogHelper.dismiss();
                if (result == null || result.getExtra() == null) {
                    return;
                }
                String json = result.getExtra().toString();
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                ClassZoneInfo clazzInfo = classZoneInfos.get(position);
                clazzInfo.isLike = !clazzInfo.isLike;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(ResponseBuilder result) {
                LoadingDialogHelper.dismiss();
            }
        };
    }

    @Override
    public int getItemCount() {
        return classZoneInfos.size();
    }

    /**
     * Holder for the picture layout, adding an image grid and an audio list, each backed by a list
     * that fillHolder refills on every bind.
     */
    class PicViewHolder extends ClassZoneViewHolder {
        ScrollGridView picGrid;
        PicGridAdapter picAdapter;
        List<FileItemInfo> pics = new ArrayList<>();

        ScrollListView audioList;
        List<FileItemInfo> audios = new ArrayList<>();
        AudioItemAdapter audioAdapter;

        public PicViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            picGrid = (ScrollGridView) itemView
                    .findViewById(R.id.class_zone_pic_type_item_gv);
            picAdapter = new PicGridAdapter(context);
            picAdapter.setItems(pics);
            picGrid.setAdapter(picAdapter);

            audioList = (ScrollListView) itemView
                    .findViewById(R.id.class_zone_item_audio_list);
            // Each audio adapter gets this adapter and the shared post list, and is recorded in
            // audioAdapters so stopAllAudio can refresh it.
            audioAdapter = new AudioItemAdapter(context, ClassZoneAdapter.this, classZoneInfos);
            audioAdapters.add(audioAdapter);
            audioAdapter.setItems(audios);
            audioList.setAdapter(audioAdapter);
            picGrid.setOnItemClickListener(picClickListener);
        }

        private AdapterView.OnItemClickListener picClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, PicPreviewActivity.class);
                // The grid's tag is set to its holder in fillHolder, so this gives the pictures of
                // the post bound at the time of the click; they go to PicPreviewActivity with the
                // index that was clicked.
                PicViewHolder holder = (PicViewHolder) parent.getTag();
                intent.putExtra("pics", (Serializable) holder.pics);
                intent.putExtra("index", position);
                context.startActivity(intent);

                // The scale-in transition needs an Activity, so it is skipped when the adapter was
                // given some other Context.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(
                            R.anim.gf_scale_in_center,
                            R.anim.gf_nothing);
                }
            }
        };
    }

    /**
     * Holder for the video layout, adding the thumbnail that starts playback.
     */
    class VideoViewHolder extends ClassZoneViewHolder {
        ImageView videoPic;

        public VideoViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            videoPic = (ImageView) itemView
                    .findViewById(R.id.class_zone_video_type_item_video_pic);
            videoPic.setOnClickListener(onPlayClick);
        }

        private View.OnClickListener onPlayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Only the post's first file is played; a missing or empty file path does nothing.
                if (classZoneInfos.get(position).files == null
                        || classZoneInfos.get(position).files.size() <= 0
                        || TextUtils.isEmpty(classZoneInfos.get(position).files.get(0).file)) {
                    return;
                } else if (classZoneInfos.get(position).files.get(0).isLocalCache) { // 本地视频打开
                    // A local video opens only if its file still exists, and nothing happens
                    // otherwise.
                    String videoPath = trimOrEmpty(classZoneInfos.get(position).files.get(0).file);
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        openVideo(context, videoFile.getAbsolutePath());
                    }
                } else {//网络视频打开
                    if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                        ToastUtil.show(context, context.getString(R.string.network_unconnection));
                    } else {
                        // The download folder is created when missing before the local copy's path
                        // is built from it.
                        File fileDir = new File(AppConfig.VIDEO_DOWNLOAD_PATH);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        String videoPath = trimOrEmpty(classZoneInfos.get(position).files.get(0).file);
                        // The name keeps its leading slash, so appending it to the folder path
                        // gives a full file path. Example: a path ending in "/clip.mp4" gives
                        // "/clip.mp4".
                        String fileName = videoPath.substring(videoPath.lastIndexOf("/"));
                        File videoFile = new File(fileDir.getAbsolutePath() + fileName);
                        // A file already downloaded is opened straight away; otherwise the
                        // download is sent with the folder and name, and a FileOpenAction built
                        // with the target path is passed along with it.
                        if (videoFile.exists()) {//已下载，直接打开
                            IntentUtils.openFile(context, videoFile);
                        } else {//没下载，先下载，再打开
                            FileOpenAction openAction = new FileOpenAction(context, fileDir
                                    .getAbsolutePath() + fileName);
                            NetworkManager.getInstance().sendFormRequest(
                                    videoPath, null, null, 1, null, openAction, fileDir
                                            .getAbsolutePath(), fileName);
                        }
                    }
                }
            }
        };
    }

    /**
     * Refreshes every audio adapter recorded by PicViewHolder so their rows redraw after the
     * playing flags change.
     */
    private void notifyAudioAdapters() {
        if (audioAdapters != null && audioAdapters.size() > 0) {
            for (int i = 0; i < audioAdapters.size(); i++) {
                if (audioAdapters.get(i) != null) {
                    audioAdapters.get(i).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 如果为空就返回空字符串，否则去掉首尾空白
     */
    public static String trimOrEmpty(String str) {
        // null or "" gives "", and any other text is trimmed, so "  a " becomes "a".
        return (!TextUtils.isEmpty(str) ? str.trim() : "");
    }

    /**
     * Stops playback through ClassZoneManager, resets the static playing state kept on
     * AudioItemAdapter, clears audioIsPlaying on every file of every post, then refreshes the
     * audio lists.
     */
    public void stopAllAudio() {
        ClassZoneManager.stopPlay();
        AudioItemAdapter.isPlaying = false;
        AudioItemAdapter.playingPath = "";
        if (classZoneInfos != null) {
            for (int i = 0; i < classZoneInfos.size(); i++) {
                List<FileItemInfo> audios = classZoneInfos.get(i).files;
                if (audios == null) {
                    continue;
                }
                for (int j = 0; j < audios.size(); j++) {
                    if (audios.get(j).audioIsPlaying) {
                        audios.get(j).audioIsPlaying = false;
                    }
                }
            }
        }

        notifyAudioAdapters();
    }

    /**
     * 跳转到第三方应用打开视频
     */
    private void openVideo(Context mContext, String videoPath) {
        IntentUtils.openWithType(mContext, videoPath, "video/*");
    }
}

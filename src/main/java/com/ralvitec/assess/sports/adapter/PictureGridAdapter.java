/*
 * Shows a grid of question pictures with titles and, on tap, loads that question's details before
 * opening the baby-selection screen. A tap is rejected when there is no network, or when it comes
 * within one second of the last accepted tap. Otherwise the position is stored in selectedIndex,
 * earlier requests are cancelled, a loading dialog is shown and QuestionDetailLoader is asked for
 * the detail. The response listener builds the Intent from the stored question and the loaded
 * detail, picking the data-entry activity by question type. The context must be a
 * ProfessionTestActivity, whose selectedLevel is passed along.
 */
package com.ralvitec.assess.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.activity.ChooseCollectionInfoActivity;
import com.ralvitec.assess.sports.activity.InputCollectionInfoActivity;
import com.ralvitec.assess.sports.activity.ProfessionTestActivity;
import com.ralvitec.assess.sports.bean.ProfessionDataBean;
import com.ralvitec.assess.sports.question.QuestionDetailLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {

    /**
     * Replaced by reference in setQuestions; the adapter works on the caller's list, not a copy.
     */
    private List<ProfessionDataBean.DataBean.QuestionsBean> questions = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private QuestionDetailLoader repository;
    /**
     * Position of the tapped question while its detail loads: set on tap, read by the response
     * listener and reset to -1 at the end of onSuccess.
     */
    private int selectedIndex = -1;
    /**
     * Time in ms of the last accepted tap; the initial -1 lets the first tap through.
     */
    private long lastClickTime = -1;

    /**
     * 构造方法
     */
    public PictureGridAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        repository = new QuestionDetailLoader();
    }

    public void setQuestions(List<ProfessionDataBean.DataBean.QuestionsBean> questions) {
        // clear() empties the list held until now, which is the list from any earlier call, before
        // the new reference replaces it.
        this.questions.clear();
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size() == 0 ? 0 : questions.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PictureViewHolder holder = null;
        if (view == null) {
            holder = new PictureViewHolder();
            view = inflater.inflate(R.layout.profession_grid_pic_item, null);
            holder.picImage = (ImageView) view.findViewById(R.id.pic_grid_item_pic);
            holder.descText = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(holder);
            //点击进入题目
            holder.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network check runs before the throttle, so taps made while offline never
                    // update lastClickTime.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtil.show(context, "暂无网络,稍后重试！");
                        return;
                    }
                    // The position comes from the tag reset on every getView, so a recycled cell
                    // opens the question it currently shows.
                    int tag = (int) view.getTag();
                    //方法调用频繁控制
                    long currentTime = System.currentTimeMillis();
                    // Example: a tap 500 ms after the last accepted one is rejected. Only accepted
                    // taps update lastClickTime, so rejected taps do not extend the window.
                    if (currentTime - lastClickTime < 1000) {
                        ToastUtil.show(context, "点击频繁！");
                        return;
                    }
                    int questionId = questions.get(tag).question_id;
                    lastClickTime = System.currentTimeMillis();
                    // Any earlier detail request is cancelled before selectedIndex is overwritten
                    // for the new tap.
                    repository.cancelRequests();
                    selectedIndex = tag;
                    LoadingDialogHelper.show(context);
                    repository.loadQuestionDetail(questionId, uploadCallback);
                }
            });
        } else {
            holder = (PictureViewHolder) view.getTag();
        }
        holder.picImage.setTag(i);
        ProfessionDataBean.DataBean.QuestionsBean questionsBean = questions.get(i);
        //设置图片
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).
                cacheOnDisk(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10)).build();
        // Options are built on every bind, with memory and disk caching and corners rounded by 10
        // px.
        ImageLoader.getInstance().displayImage(questionsBean.image_path, holder.picImage, options);
        holder.descText.setText(questionsBean.title);
        return view;
    }

    private ResponseListener uploadCallback = new ResponseListener() {

        @Override
        public void onSuccess(ResponseBuilder e) {
            LoadingDialogHelper.dismiss();
            // A response with no SportQuestionDetailBean extra is handled the same way as a
            // failure.
            if (e != null && e.getExtra() instanceof SportQuestionDetailBean) {
                Intent intent = new Intent(context, SelecetorBabyActivity.class);
                intent.putExtra("title", questions.get(selectedIndex).title.trim());
                SportQuestionDetailBean questionDetailBean = (SportQuestionDetailBean) e.getExtra();
                intent.putExtra("question_id", questions.get(selectedIndex).question_id);
                intent.putExtra("sport_question_detail", questionDetailBean);
                // Casts context to ProfessionTestActivity, so constructing the adapter with any
                // other context makes this line throw.
                intent.putExtra("gid", ((ProfessionTestActivity) context).selectedLevel);
                // Type 1000 routes to ChooseCollectionInfoActivity and 1100 to
                // InputCollectionInfoActivity; any other type leaves extra-args-class-activity
                // unset.
                switch (questionDetailBean.question_type) {
                    case 1000:
                        intent.putExtra("extra-args-class-activity", ChooseCollectionInfoActivity.class);
                        break;
                    case 1100:
                        intent.putExtra("extra-args-class-activity", InputCollectionInfoActivity.class);
                        break;
                }
                intent.putExtra("children", 2);
                intent.putExtra("status", 9);
                intent.putExtra("sports", "sports");
                context.startActivity(intent);
            } else {
                onFailure(e);
            }
            // Runs after both branches of onSuccess; a direct onFailure callback leaves
            // selectedIndex as it was.
            selectedIndex = -1;
        }

        @Override
        public void onFailure(ResponseBuilder e) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(context, "加载失败,稍后重试！");
        }
    };

    class PictureViewHolder {
        public ImageView picImage;
        public TextView descText;
    }
}

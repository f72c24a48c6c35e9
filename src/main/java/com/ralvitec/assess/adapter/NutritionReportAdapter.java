/*
 * Lists nutrition reports, showing each child's avatar and name. Tapping a row's status text opens
 * NutritionReportActivity for that report. The adapter itself is the click listener for every
 * status view. Binding stores the row position in the view's tag, and onClick reads it back to
 * find the report.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.HealthyReportsBean;
import com.ralvitec.assess.bean.servicebean.UserGender;
import com.ralvitec.assess.framework.image.ImageOptions;
import com.ralvitec.assess.nutritionreport.activity.NutritionReportActivity;
import com.ralvitec.assess.service.adapter.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 营养报告列表adapter
 */
public class NutritionReportAdapter extends BaseRecyclerAdapter<HealthyReportsBean.HealthyReport> implements View.OnClickListener {


    /**
     * Default avatars by gender. They are built once and reused for every bind.
     */
    private DisplayImageOptions boyAvatarOptions;
    private DisplayImageOptions girlAvatarOptions;

    public NutritionReportAdapter(Context context) {
        super(context);
        boyAvatarOptions = ImageOptions.createOptions(R.mipmap.default_avatar_boy);
        girlAvatarOptions = ImageOptions.createOptions(R.mipmap.default_avatar_girl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.nutritionreportfragmentadapter_item, parent, false);
        return new ReportHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReportHolder) {
            ReportHolder rh = (ReportHolder) holder;
            HealthyReportsBean.HealthyReport report = getItem(position);
            //load baby avatar img
            if(report.gender == UserGender.FEMALE.getGender()){
                ImageLoader.getInstance().displayImage(report.avatar,rh.avatarView,girlAvatarOptions);
            }else {
                ImageLoader.getInstance().displayImage(report.avatar,rh.avatarView,boyAvatarOptions);
            }

            rh.nameView.setText(report.name);
            // One listener serves all rows. The position tag is rewritten on every bind, so a
            // recycled status view always refers to its current row.
            rh.statusView.setOnClickListener(this);
            rh.statusView.setTag(position);
        }
    }

    @Override
    public void onClick(View v) {
       // -1 marks "no position", so a click on a view without an Integer tag does nothing.
       int position=-1;
        Object tag = v.getTag();
        if(tag instanceof Integer){
            position=(Integer)tag;
        }
        // The report must also exist at that position before the activity is launched.
        if(position>-1&&getItem(position)!=null){
            Intent i=new Intent(context, NutritionReportActivity.class);
            // The report object itself travels in the intent under a fixed key. putExtra accepts
            // it only because the report type is Serializable or Parcelable.
            i.putExtra("extra-args-reportbean", getItem(position));
            context.startActivity(i);
        }
    }

    private Drawable loadDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Holds the avatar, name and status views looked up once per inflated row.
     */
    private class ReportHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nameView;
        private TextView statusView;


        public ReportHolder(final View v) {
            super(v);
            avatarView = findView(v, R.id.nutritonAdapterItemBabyImg);
            nameView = findView(v, R.id.nutritonAdapterItemBabyName);
            statusView = findView(v, R.id.nutritonAdapterItemBabyStatusTextView);
        }
    }
}

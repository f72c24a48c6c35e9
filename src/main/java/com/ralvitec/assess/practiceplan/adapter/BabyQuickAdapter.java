/*
 * Binds a list of MyBabyBean entries into RecyclerView rows through BaseQuickAdapter. Each row
 * shows a name, an avatar with a gender-based fallback and a check box. The library calls convert
 * for each row, and convert hands off to bindBabyItem. Both onBindViewHolder overloads route
 * through bindHolder to the superclass so the library's own binding still runs. Checking a box
 * writes straight into the bean's isCheck, so the data list itself carries the selection. Row
 * clicks go to the listener set through setOnItemClickListener.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.helper.VisibleViewHolder;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BabyQuickAdapter extends BaseQuickAdapter {

    private Context context;
    public BabyQuickAdapter(Context context, List<MyBabyBean> data) {
        super(R.layout.ac_visible_status_item,data);
        this.context = context;
    }
    private BabyQuickAdapter.OnItemClickListener listener = null;
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Rows are created as VisibleViewHolder so convert and bindBabyItem can cast the holder
        // and reach its named views.
        return new VisibleViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
       bindBabyItem((VisibleViewHolder) helper,(MyBabyBean)item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VisibleViewHolder) holder,position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder((VisibleViewHolder) holder,position);
    }
    public void bindHolder(VisibleViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    //绑定宝宝信息
    protected void bindBabyItem(final VisibleViewHolder holder, final MyBabyBean bean){
        if(holder != null){
            // The header count is subtracted so the reported position indexes the data list; with
            // one header, layout position 3 reports 2. The value is fixed when the row is bound,
            // not when it is clicked.
            final int position = holder.getLayoutPosition() -getHeaderLayoutCount();
            holder.rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,position);
                }
            });

            //选择框
            holder.ck_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.isCheck = isChecked;
                }
            });

            holder.babyName.setText(bean.name);
            int defaultdrawable;
            // Gender 0 or 1 selects the boy avatar and every other value the girl avatar; the
            // chosen resource serves as both the loading and the failure image.
            if (bean.gender == 0 || bean.gender == 1) {
                defaultdrawable = R.drawable.ic_avatar_boy;
            } else {
                defaultdrawable = R.drawable.ic_avatar_girl;
            }
            ImageDisplayHelper.getInstance().displayImage(bean.avatar,holder.babyImg, defaultdrawable,defaultdrawable);

            // A null avatar URL also gets the default set directly, on top of the request above.
            if(bean.avatar == null){
                holder.babyImg.setImageResource(defaultdrawable);
            }
            holder.ck_checkBox.setChecked(bean.isCheck);
            // The background drawable follows the same flag, so the box's look matches the state
            // just bound.
            if (bean.isCheck) {
                holder.ck_checkBox.setBackgroundResource(R.drawable.ic_checkbox_true);
            } else {
                holder.ck_checkBox.setBackgroundResource(R.drawable.ic_checkbox_false);
            }


        }
    }


    private Drawable getDefaultDrawable(int id){
        return ContextCompat.getDrawable(context, id);
    }

    //设置item监听
    public void setOnItemClickListener(BabyQuickAdapter.OnItemClickListener listener){
        this.listener = listener;
    }

    public  interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}

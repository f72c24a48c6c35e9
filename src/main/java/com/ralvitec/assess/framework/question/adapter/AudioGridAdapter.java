/*
 * Binds each AudioInfoBean in the inherited items list to one grid cell that shows its title, a
 * speaker-type label and a play or pause icon. Cells are recycled through a ViewHolder kept in the
 * view's tag. The layout is inflated and its children looked up only when no convertView is
 * offered.
 */
package com.ralvitec.assess.framework.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.AudioInfoBean;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.adapter.BaseListAdapter;

/**
 * 音频列表适配器
 */
public class AudioGridAdapter extends BaseListAdapter<AudioInfoBean> {

    public AudioGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.audio_gv_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.audio_gv_item_title); // 音频标题
            holder.icon = (ImageView) convertView.findViewById(R.id.audio_gv_item_icon);//播放/暂停状态
            holder.userType = (TextView) convertView.findViewById(R.id.audio_gv_item_user_type); // 提问者类型
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioInfoBean item = items.get(position);
        // A serialNumber of 0 shows the bare trimmed title, and any other value becomes a prefix:
        // 3 with " Birds " gives "3.Birds". audioTitle must be non-null because it is trimmed.
        if (item.serialNumber == 0) {
            holder.title.setText(item.audioTitle.trim());
        } else {
            holder.title.setText(item.serialNumber + "." + item.audioTitle.trim());
        }
        // Types other than 1 and 2 clear the label.
        switch (item.audio_type){
            case 1:
                holder.userType.setText(context.getString(R.string.teacher_show));
                break;
            case 2:
                holder.userType.setText(context.getString(R.string.student_show));
                break;
            default:
                holder.userType.setText("");
                break;
        }
         // The controllers set playState to 1 while an item plays and back to 0 otherwise. State 0
         // shows the pause image and any other value shows the play image.
         if (item.playState == 0) {
             holder.icon.setImageResource(R.mipmap.pause);
        } else {
             holder.icon.setImageResource(R.mipmap.play);
         }
        return convertView;

    }

    /**
     * Holds the three child views of one cell so that a recycled cell skips findViewById.
     */
    private class ViewHolder {
        TextView title;// 音频标题
        ImageView icon; // 播放/暂停状态
        TextView userType;//提问者类型
    }

}

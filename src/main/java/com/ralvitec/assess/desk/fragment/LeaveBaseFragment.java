/*
 * Shared base for leave-style request forms: subclasses inflate rootView, then call initView to
 * look up the common rows and route their taps to their own onClick. It also supplies a
 * single-choice dialog. showOptionDialog builds an OptionAdapter over the given strings, and both
 * the dialog's item clicks and the adapter's radio marks go through the selectedIndex field, whose
 * value the confirm button writes into typeValueText. The int codes let subclasses tag picker
 * Messages for their handlers.
 */
package com.ralvitec.assess.desk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LeaveBaseFragment extends BaseFragment implements View.OnClickListener{
    protected TextView typeValueText;
    protected TextView startTimeText;
    protected TextView finishTimeText;
    protected EditText reasonEdit;
    protected TextView reasonText;
    protected TextView typeLabel;
    protected RelativeLayout startTimeLayout;
    protected RelativeLayout finishTimeLayout;
    protected RelativeLayout submitLayout;
    protected final int startTimeCode=1;
    protected final int valueCode=2;
    protected final int finishTimeCode=3;
    protected final int finishValueCode=4;
    protected String startTimeValue="";
    protected String finishTimeValue="";
    protected int selectedType=0;

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    @Override
    public abstract void onClick(View v);
    /**
     * This must run after rootView is inflated, and the layout must contain rl_submit,
     * rl_start_time and rl_finish_time, since listeners are set on those three without a null
     * check.
     */
    public void initView(){
        reasonEdit=(EditText)rootView.findViewById(R.id.et_leaveReason);
        submitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_submit);
        startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_time);
        finishTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_finish_time);
        startTimeText=(TextView)rootView.findViewById(R.id.tv_startTime_select);
        finishTimeText = (TextView) rootView.findViewById(R.id.tv_finishTime_select);
        reasonText=(TextView)rootView.findViewById(R.id.tv_leaveReason);
        typeLabel=(TextView)rootView.findViewById(R.id.tv_qingjia);
        typeValueText=(TextView)rootView.findViewById(R.id.tv_qingjia_select);
        submitLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        finishTimeLayout.setOnClickListener(this);
    }
    /**
     * The dialog listener and OptionAdapter share this index. It is not reset when a new dialog
     * opens, so it keeps the last choice.
     */
    int selectedIndex;
    public void showOptionDialog(final ArrayList<String> list,int titleLayoutId){
        final OptionAdapter adapter = new OptionAdapter(list, getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View layout = inflater.inflate(R.layout.select_dialog_singlechoice, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(getActivity().getLayoutInflater().inflate(titleLayoutId, null));
        // The 0 passed here is the dialog's initial checked item, but the radio marks drawn by
        // OptionAdapter follow selectedIndex instead.
        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
                // Redraws the rows so getView moves the radio_on mark to the tapped position.
                adapter.notifyDataSetChanged();

            }
        })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       Log.d("devlog", "which==" + which);
                       Log.d("devlog", "selectIndex==" + selectedIndex);
                       Log.d("devlog", "items的长度==" + list.size());
                       // This reads the shared index rather than which, since which here
                       // identifies the button. For example, after tapping the second row,
                       // selectedIndex is 1 and list.get(1) is shown.
                       typeValueText.setText(list.get(selectedIndex));

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    //============================适配器相关======================================
    class OptionAdapter extends BaseAdapter {
        Context contex;
        List<String> items;

        OptionAdapter(List<String> it, Context context) {
            this.contex = context;
            this.items = it;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given and keeps its CheckedTextView in a ViewHolder tag,
         * so findViewById runs only for newly inflated rows. Each row inflates the same
         * select_dialog_singlechoice layout and reads android.R.id.text1.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(contex,
                        R.layout.select_dialog_singlechoice, null);
                holder.label = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(items.get(position));
            // The mark is set on every bind, not only on selection, because recycled rows may
            // still carry the previous row's drawable.
            if (selectedIndex == position) {
                holder.label.setCheckMarkDrawable(R.drawable.radio_on);
            } else {
                holder.label.setCheckMarkDrawable(R.drawable.radio_off);
            }
            return convertView;
        }
    }

    class ViewHolder {
        CheckedTextView label;
    }
}
